/*
 * Mutable holder for one topic's detail view: text, counters, image links and a nested
 * TopicSection each go in through a setter and, where a getter exists, come back out as the same
 * value or reference. No setter validates, copies or derives anything, so an instance is only as
 * complete as the setters a caller has run, in any order.
 */
package com.ts.wxt.model.circle;

import java.util.List;

/**
 * Detail payload with counters, text fields, image links and one nested TopicSection. Counters
 * start at 0 and strings and lists at null. timestamp, remark and replyCount can be set but have
 * no getter here.
 */
public final class TopicDetail {
    private String title;

    private String category;
    /**
     * setImages stores the caller's list itself, so later changes to that list show through
     * getImages.
     */
    private List<Link> images;

    /**
     * getMeta returns null until setMeta runs, so code walking the section's topics must check for
     * it first.
     */
    private TopicSection meta;

    /**
     * tags is held as one string and is not split into parts here.
     */
    private String tags;

    /**
     * extra is an unparsed string with both accessors; its content is not read anywhere in this
     * class.
     */
    private String extra;

    private String subtitle;

    private String remark;

    private String link;

    private String cover;

    private String summary;

    private String author;

    /**
     * Unlike Notice's setter, setTimestamp here takes a primitive long, so no unboxing can fail.
     */
    private long timestamp;

    /**
     * body and summary are separate strings; setting one does not fill the other.
     */
    private String body;
    /**
     * The four counters keep any int given, including negatives; no setter clamps or sums them.
     */
    private int likeCount;
    private int commentCount;
    private int replyCount;
    private int shareCount;

    public String getTitle() {
        return title;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMeta(TopicSection meta) {
        this.meta = meta;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImages(List<Link> images) {
        this.images = images;
    }

    public String getAuthor() {
        return author;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBody() {
        return body;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * setBody and setCategory store their arguments into body and category, whatever the parameter
     * names say.
     */
    public void setBody(String content) {
        this.body = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String type) {
        this.category = type;
    }

    /**
     * imageUrl is kept apart from cover, and each has its own accessors. Neither is derived from
     * images.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public TopicSection getMeta() {
        return meta;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLink() {
        return link;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getExtra() {
        return extra;
    }

    public List<Link> getImages() {
        return images;
    }
}
