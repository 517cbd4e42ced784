/*
 * Immutable holder read by an ImageDisplayer: both fields are final and set only here, and
 * BannerImageLoader builds one with type 0 and a 300 ms fade-in for all its displays.
 */
package com.app.lib.image.options;

import android.view.animation.Animation;

/**
 * How a loader's displayer shows a bitmap: type 0 plays the animation, type 1 cross-fades.
 */
public final class DisplayOptions {

    private final int displayType;
    private final Animation animation;

    public DisplayOptions(int displayType, Animation animation) {
        this.displayType = displayType;
        this.animation = animation;
    }

    public int getDisplayType() {
        return displayType;
    }

    public Animation getAnimation() {
        return animation;
    }
}
