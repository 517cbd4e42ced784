// Stand-in for the social sign-in/share SDK: the platforms the app signs in to and shares on.
package com.umeng.socialize.bean;

/**
 * Only SINA here; the library's enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    SINA
}
