/*
 * Holds one link's url, title, icon and description as plain mutable strings, set and read through
 * paired accessors with no validation or shared state.
 */
package com.ts.wxt.model.circle;

/**
 * Four independent strings, each null until set. No field is derived from another.
 */
public final class Link {
    /**
     * Stored exactly as passed, so an empty or malformed url is kept as is.
     */
    private String url;
    private String title;
    private String icon;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
