/*
 * Holds one circle article as a mutable bean: callers fill it field by field through setters and
 * read back the view, like and reply counts, author, source, tags, order and the two Notice lists
 * through getters. No method checks or derives anything, so each getter returns exactly the last
 * value set, and a value is kept only until the next setter call replaces it.
 */
package com.ts.wxt.model.circle;

import java.util.List;

/**
 * This is not the Article that TopicAdapter binds, which lives in model.cache. title, cover,
 * summary, note, sectionCount, shareCount and commentCount have setters only here. comments and
 * related are Notice lists that stay null until set. Counters start at 0.
 */
public final class Article {
    private String title;

    private int sectionCount;

    private String cover;

    /**
     * viewCount, likeCount and replyCount are plain ints with no lower bound, so a negative value
     * passed to a setter is stored as given.
     */
    private int viewCount;
    private int likeCount;
    private String author;
    private String source;
    /**
     * tags is kept as one String, not split into a list.
     */
    private String tags;
    private String note;
    private String summary;

    private int replyCount;
    private int shareCount;
    private int commentCount;
    /**
     * The list reference is stored as passed, so later changes the caller makes to that list show
     * through getComments and getRelated.
     */
    private List<Notice> comments;
    private List<Notice> related;
    /**
     * order is set and read back unchanged, and nothing here sorts by it.
     */
    private int order;

    public int getViewCount() {
        return viewCount;
    }

    public void setComments(List<Notice> comments) {
        this.comments = comments;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public List<Notice> getComments() {
        return comments;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRelated(List<Notice> related) {
        this.related = related;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public List<Notice> getRelated() {
        return related;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSource() {
        return source;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTags() {
        return tags;
    }

    public int getOrder() {
        return order;
    }

}
