/*
 * Holds a session's type, name and extra string. toString joins type and name with newlines and
 * ends with the literal line "data", so type 2 and name "amy" give "2\namy\ndata"; extra is not
 * included.
 */
package com.ts.wxt.model;

public final class UserSession {
    private int type;
    private String name;
    private String extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(type)).append("\n")
                .append(name)
                .append("\ndata")
                .toString();
    }
}
