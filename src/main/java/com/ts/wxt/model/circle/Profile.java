/*
 * Holds six profile strings, each null until set. Birthday, phone and location are stored exactly
 * as given, with no parsing or checking. avatar has a setter but no getter, so it cannot be read
 * back through this class.
 */
package com.ts.wxt.model.circle;

public final class Profile {
    private String nickname;
    private String avatar;
    private String signature;
    private String location;
    private String birthday;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLocation() {
        return location;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone() {
        return phone;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
