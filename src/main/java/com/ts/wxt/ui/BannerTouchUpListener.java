/*
 * Restarts the banner auto-advance when the finger lifts, queuing message 2 on the activity's
 * handler for 3000 ms later.
 */
package com.ts.wxt.ui;

import com.ts.wxt.view.WaderScrollLayout;

final class BannerTouchUpListener implements WaderScrollLayout.OnTouchUp {
    final TabCircleActivity activity;

    BannerTouchUpListener(TabCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doAction() {
        activity.handler.sendEmptyMessageDelayed(2, 3000);
    }
}
