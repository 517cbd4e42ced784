package com.ts.wxt.model.comment;

import java.io.Serializable;

/**
 * Serializable comment record. Only id, userName, content and firstLogin can be read back through this class.
 * level and replyCount stay 0 and the strings stay null until set. floor and createTime are plain
 * strings, so nothing here checks them as numbers or dates.
 */
public final class Comment implements Serializable {
    private String id;
    private String userName;
    private String replyTo;
    private String avatar;
    private String time;
    private String content;
    private String replyContent;
    private int level;
    private int replyCount;
    private String floor;
    private String createTime;
    private String firstLogin;
    private String location;

    public String getId() {
        return id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
