// Stand-in for the social sign-in/share SDK: the shared entity handed to post listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
