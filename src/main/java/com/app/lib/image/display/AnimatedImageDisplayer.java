/*
 * Places a bitmap into an ImageView, either directly or with an effect chosen by the display type
 * in DisplayOptions. Type 0 plays the Animation supplied by the options and type 1 crossfades from
 * transparent. A bitmap flagged as cached skips both effects and is set after passing through
 * BitmapUtils.process, so only freshly loaded bitmaps animate.
 */
package com.app.lib.image.display;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.app.lib.image.options.DisplayOptions;
import com.app.lib.util.BitmapUtils;

public final class AnimatedImageDisplayer implements ImageDisplayer {

    @Override
    public final void display(ImageView image, Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    @Override
    public final void display(ImageView image, Bitmap bitmap, DisplayOptions displayOptions, boolean isCachedBitmap) {
        // Only types 0 and 1 are handled, so any other display type leaves the ImageView unchanged
        // and the bitmap is not shown.
        switch (displayOptions.getDisplayType()) {
            case 0: // animation taken from the options
                Animation fadeInAnimation = displayOptions.getAnimation();
                if (isCachedBitmap) {
                    image.setImageBitmap(BitmapUtils.process(bitmap));
                } else {
                    fadeInAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                    image.setImageBitmap(bitmap);
                    image.startAnimation(fadeInAnimation);
                }
                break;
            case 1: // crossfade
                if (isCachedBitmap) {
                    image.setImageBitmap(BitmapUtils.process(bitmap));
                } else {
                    // The first layer is transparent and the second is the bitmap, so
                    // startTransition(300) fades the image in over 300 ms.
                    final TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(image.getResources(), bitmap)
                    });
                    image.setImageDrawable(transition);
                    transition.startTransition(300);
                }
                break;
        }
    }
}
