/*
 * A serializable topic entry: text fields plus one nested Record, which is itself serializable.
 */
package com.ts.wxt.model.cache;

import java.io.Serializable;

public final class TopicRecord implements Serializable {
    public String id;
    public String title;
    public String author;
    public String time;
    public String body;
    public Record meta;
}
