// Stand-in for the social sign-in/share SDK: the user with the platform accounts signed in.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeUser {
    public List<SnsAccount> accounts = new ArrayList<SnsAccount>();
}
