/*
 * Filters out bitmaps that can no longer be drawn: null or recycled input gives null.
 */
package com.app.lib.util;

import android.graphics.Bitmap;

public final class BitmapUtils {

    /**
     * Readies a cached bitmap for display: one that has been recycled meanwhile can no longer be
     * drawn, so null is returned for it.
     */
    public static Bitmap process(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }
}
