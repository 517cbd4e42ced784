/*
 * Defines how a bitmap is put into an ImageView, either plainly or with display options and a flag
 * marking cached bitmaps.
 */
package com.app.lib.image.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.lib.image.options.DisplayOptions;

public interface ImageDisplayer {

    void display(ImageView image, Bitmap bitmap);

    void display(ImageView image, Bitmap bitmap, DisplayOptions displayOptions, boolean isCachedBitmap);

}
