/*
 * Pairs a total count with one page of Article records.
 */
package com.ts.wxt.model.cache;

import java.util.List;

public final class RecordPage {
    public int total;
    public List<Article> records;
}
