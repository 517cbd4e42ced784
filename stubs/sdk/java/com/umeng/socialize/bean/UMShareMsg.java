// Stand-in for the social sign-in/share SDK: a message to post, text and optional image.
package com.umeng.socialize.bean;

public class UMShareMsg {
    public String text;
    public byte[] imageData;
}
