/*
 * Pauses the banner auto-advance while a finger is down by dropping any pending message 2 on the
 * activity's handler.
 */
package com.ts.wxt.ui;

import com.ts.wxt.view.WaderScrollLayout;

final class BannerTouchDownListener implements WaderScrollLayout.OnTouchDown {
    final TabCircleActivity activity;

    BannerTouchDownListener(TabCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doAction() {
        activity.handler.removeMessages(2);
    }
}
