/*
 * A serializable key, value and count triple; count starts at 0.
 */
package com.ts.wxt.model.cache;

import java.io.Serializable;

public final class Record implements Serializable {
    public String key;
    public String value;
    public int count;
}
