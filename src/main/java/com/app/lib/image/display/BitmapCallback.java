package com.app.lib.image.display;

import android.graphics.Bitmap;

/**
 * Receives the decoded bitmap together with the url it was loaded for.
 */
public interface BitmapCallback {

    /**
     * callback to publish bitmap for specified url
     * 
     * @param url Image url
     * @param bitmap decoded image bitmap
     */
    void onBitmapLoaded(String url, Bitmap bitmap);

}
