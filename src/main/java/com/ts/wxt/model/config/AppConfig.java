/*
 * A serializable app configuration entry; rank starts at -1 until it is set.
 */
package com.ts.wxt.model.config;

import java.io.Serializable;

public final class AppConfig implements Serializable {
    public int rank = -1;
    public String name;
    public String version;
    public String url;
}
