/*
 * Plain record for one category as CategoryAdapter shows it: id, name, description, image URL and
 * a red, green and blue title colour. sortOrder, count and status have setters only, so they
 * cannot be read back through this class.
 */
package com.ts.wxt.model.circle;

public final class Category {
    /**
     * Kept as a string; CategoryAdapter compares it with string literals and also parses it as a
     * long, so it should hold decimal digits.
     */
    private String id;

    private String imageUrl;
    private String description;

    private int sortOrder;

    private int count;

    /**
     * CategoryAdapter passes these to Color.rgb as components; all three stay 0 until set.
     */
    private int red;
    private int green;
    private int blue;

    private int status;

    private String name;

    public String getId() {
        return id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRed() {
        return red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getGreen() {
        return green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getBlue() {
        return blue;
    }
}
