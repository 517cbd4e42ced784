/*
 * Mutable post record made of string fields plus one nested ContentBlock; each setter writes one
 * private field and each getter returns its field as stored. Nothing is validated or derived, so a
 * post carries only what its caller set, in any order.
 */
package com.ts.wxt.model.circle;

import java.io.Serializable;

/**
 * Serializable post whose fields are all strings except blocks, a ContentBlock. badge can be set
 * but has no getter here. Every other field has both accessors, and each starts as null.
 */
public final class TopicPost implements Serializable {
    private String author;
    private String tag;
    /**
     * time is kept as text and never parsed, so any format the caller passes comes back unchanged.
     */
    private String time;

    private String content;

    private String title;

    private String image;

    /**
     * type and category are separate strings; setting one does not affect the other.
     */
    private String type;

    private String badge;

    private String location;
    /**
     * sourceUrl is not checked, so an empty or malformed link is kept as given.
     */
    private String sourceUrl;
    private String category;
    /**
     * getBlocks returns the stored reference, so a caller changing that ContentBlock changes it
     * for this post too.
     */
    private ContentBlock blocks;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The argument named meta is stored into blocks.
     */
    public void setBlocks(ContentBlock meta) {
        this.blocks = meta;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public ContentBlock getBlocks() {
        return blocks;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
