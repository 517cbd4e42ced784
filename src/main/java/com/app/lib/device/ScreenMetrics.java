/*
 * Holds the display width in pixels read from the context's resources; getInstance builds a new
 * object on each call, so nothing is shared or cached.
 */
package com.app.lib.device;

import android.content.Context;

public final class ScreenMetrics {

    public int screenWidth;

    private ScreenMetrics(Context context) {
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Reads the metrics on every call, so the width follows the current orientation. */
    public static ScreenMetrics getInstance(Context context) {
        return new ScreenMetrics(context);
    }
}
