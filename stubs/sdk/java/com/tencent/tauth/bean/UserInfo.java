// Stand-in for the Tencent open API: the user info answer of the QQ graph.
package com.tencent.tauth.bean;

public class UserInfo {
    private final String nickName;

    public UserInfo(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
