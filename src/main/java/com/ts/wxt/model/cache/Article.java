package com.ts.wxt.model.cache;

/**
 * One "my chats" row. type 1 is a topic of mine, any other value a comment. timestamp is
 * "MM月dd日 HH:mm"; sameDay marks a row on the same day as the row before it.
 */
public final class Article {
    public String id;
    public String tid;
    public int type;
    public String title;
    public String scanNum;
    public String commentNum;
    public String timestamp;
    public boolean sameDay;
    public int isNew;
    public String img;
    public String replyUserName;
    public String rootId;
    public String replyContent;
    public String respond;
    public String support;
    public String against;
    public String userName;
    public String tag;
}
