/*
 * One search result entry, with display text, image, link and level.
 */
package com.ts.wxt.model.search;

public final class SearchHit {
    public String id;
    public String name;
    public String img;
    public String intro;
    public String url;
    public int level;
}
