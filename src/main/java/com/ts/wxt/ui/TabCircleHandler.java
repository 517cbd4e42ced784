package com.ts.wxt.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 moves the scroll layout one screen. scrollForward picks the direction: forward when
 * true, back when false.
 */
final class TabCircleHandler extends Handler {
    final TabCircleActivity activity;

    TabCircleHandler(TabCircleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2: {
                if (activity.scrollForward) {
                    activity.pageIndex += 1;

                    activity.scrollLayout.snapToScreen(activity.pageIndex);
                } else {
                    activity.pageIndex -= 1;

                    activity.scrollLayout.snapToScreen(activity.pageIndex);
                }
                break;
            }
        }
    }
}
