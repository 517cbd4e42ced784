/*
 * Groups a Category list with a Photo list; both setters keep the caller's list reference, so
 * later changes to those lists show through.
 */
package com.ts.wxt.model.circle;

import java.util.List;

public final class HealthBundle {
    private List<Category> topics;
    private List<Photo> articles;

    public List<Category> getTopics() {
        return topics;
    }

    public void setTopics(List<Category> topics) {
        this.topics = topics;
    }

    public List<Photo> getArticles() {
        return articles;
    }

    public void setArticles(List<Photo> articles) {
        this.articles = articles;
    }
}
