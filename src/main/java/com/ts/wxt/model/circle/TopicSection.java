/*
 * Pairs an int section type with a list of TopicPost items; setTopics stores the caller's list
 * reference as is.
 */
package com.ts.wxt.model.circle;

import java.util.List;

public final class TopicSection {
    private int sectionType;
    private List<TopicPost> topics;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int type) {
        this.sectionType = type;
    }

    public void setTopics(List<TopicPost> items) {
        this.topics = items;
    }

    public List<TopicPost> getTopics() {
        return topics;
    }
}
