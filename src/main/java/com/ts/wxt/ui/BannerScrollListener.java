/*
 * Runs each time the circle banner settles on a page. It cancels the pending auto-advance, syncs
 * the indicator, title and image to that page, records the page in pageIndex, and schedules the
 * next advance 3000 ms later. pageIndex and scrollForward are shared with the activity's handler,
 * which reads them when message 2 fires.
 */
package com.ts.wxt.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import com.ts.wxt.model.circle.Photo;
import com.ts.wxt.view.WaderScrollLayout;

import java.util.List;

final class BannerScrollListener implements WaderScrollLayout.OnScrollToScreen {
    final TabCircleActivity activity;
    private final List items;

    BannerScrollListener(TabCircleActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void doAction(int index) {
        // Removing the message first means a manual swipe restarts the 3000 ms delay rather than
        // adding a second timer.
        activity.handler.removeMessages(2);

        if (items.size() > index) {
            activity.positionIndicator.setNowPosition(index);

            String title = ((Photo) items.get(index)).getTitle();
            // An empty title keeps the previous page's title on screen.
            if (!TextUtils.isEmpty(title)) {
                activity.bannerTitle.setText(title);
            }
            ImageView ii = (ImageView) activity.scrollLayout.getChildAt(index);
            activity.imageLoader.display(ii, ((Photo) items.get(index)).getThumbnailUrl());
        }

        if(activity.pageIndex != index)
            activity.pageIndex = index;

        // The direction flips forward at the first page and back at the last, so with 4 pages
        // auto-scroll runs 0, 1, 2, 3, 2, 1, 0.
        if (activity.pageIndex == 0) {
            activity.scrollForward = true;
        } else if (activity.pageIndex == activity.pageCount - 1) {
            activity.scrollForward = false;
        }
        activity.handler.sendEmptyMessageDelayed(2, 3000);
    }
}
