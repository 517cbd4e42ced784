/*
 * A search response: a total plus separate lists of category hits and organisation items.
 */
package com.ts.wxt.model.search;

import com.ts.wxt.model.list.RecommendItem;

import java.util.List;

public final class SearchResult {
    public int total;
    public List<SearchHit> categories;
    public List<RecommendItem> orgs;
}
