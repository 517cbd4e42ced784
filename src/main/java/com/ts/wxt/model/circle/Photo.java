/*
 * Mutable holder for one photo's links, size and text, where each setter writes one private field
 * that its getter returns unchanged. No field is derived from another and nothing is checked, so
 * calls can come in any order.
 */
package com.ts.wxt.model.circle;

/**
 * width and height stay 0 until set, so any ratio taken from them needs a zero check. caption has
 * a setter but no getter.
 */
public final class Photo {
    private String title;
    private String url;
    /**
     * thumbnailUrl and url are set separately, and neither getter falls back to the other when its
     * own field is null.
     */
    private String thumbnailUrl;
    /**
     * Negative widths and heights are kept as given too, since the setters do not reject them.
     */
    private int width;
    private int height;
    private String caption;
    private String description;
    private String author;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }
}
