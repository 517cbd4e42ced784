// Stand-in for the social sign-in/share SDK: the service configuration (the app sets none).
package com.umeng.socialize.bean;

public class SocializeConfig {
}
