/*
 * Mutable holder for one notice: its text, author, date, link, image and category fields each pass
 * through a setter into a private field and, where a getter exists, back out unchanged. Nothing is
 * validated, derived or shared between instances, so setters can run in any order.
 */
package com.ts.wxt.model.circle;

/**
 * Counters start at 0 and strings at null. position, level, flags, priority, subtitle, smallImage
 * and timestamp can be set but have no getter here.
 */
public final class Notice {
    private String title;
    private String subtitle;
    private String content;

    private int position;

    private int level;

    /**
     * flags is kept as a plain int; no bits are read or combined in this class.
     */
    private int flags;

    private int priority;
    private String author;
    /**
     * Primitive long, so a notice whose timestamp was never set holds 0, not a missing value.
     */
    private long timestamp;
    /**
     * date is a separate string from timestamp; setting one leaves the other untouched.
     */
    private String date;
    private String link;
    private String image;
    /**
     * smallImage is independent of image, and setImage does not fill it.
     */
    private String smallImage;
    private String category;

    public String getTitle() {
        return title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The boxed Long is unboxed into a long field, so passing null throws NullPointerException.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLink() {
        return link;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
