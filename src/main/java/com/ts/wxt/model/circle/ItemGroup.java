/*
 * Pairs a group id with a list of TopicPost items and a count; count is set on its own through
 * setCount rather than taken from the list's size.
 */
package com.ts.wxt.model.circle;

import java.util.List;

public final class ItemGroup {
    private int groupId;
    private List<TopicPost> items;
    private int count;

    public int getGroupId() {
        return groupId;
    }

    public void setItems(List<TopicPost> topics) {
        this.items = topics;
    }

    public void setGroupId(int id) {
        this.groupId = id;
    }

    public List<TopicPost> getItems() {
        return items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
