/*
 * Pairs an int block type with a list of Profile records; setItems stores the given list reference
 * without copying it.
 */
package com.ts.wxt.model.circle;

import java.util.List;

public final class ContentBlock {
    private int blockType;
    private List<Profile> items;

    public int getBlockType() {
        return blockType;
    }

    public void setItems(List<Profile> topics) {
        this.items = topics;
    }

    public void setBlockType(int id) {
        this.blockType = id;
    }

    public List<Profile> getItems() {
        return items;
    }
}
