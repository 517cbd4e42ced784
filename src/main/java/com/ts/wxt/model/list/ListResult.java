/*
 * Public RecommendItem list plus a total set independently of its size.
 */
package com.ts.wxt.model.list;

import java.util.List;

public final class ListResult {
    public List<RecommendItem> items;
    public int total;
}
