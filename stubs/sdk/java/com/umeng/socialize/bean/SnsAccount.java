// Stand-in for the social sign-in/share SDK: one signed-in platform account.
package com.umeng.socialize.bean;

public class SnsAccount {
    private final String userName;

    public SnsAccount(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
