/*
 * Pauses the activity's image loader while the refresh list reports scroll state 2 and resumes it
 * for any other state.
 */
package com.ts.wxt.ui.circle;

import com.ts.wxt.view.WaderRefreshListView;

final class CircleListScrollListener implements WaderRefreshListView.onScrollStateListener {
    final CircleListActivity circleListActivity;

    CircleListScrollListener(CircleListActivity circleListactivity) {
        circleListActivity = circleListactivity;
    }

    @Override
    public final void onScroll(WaderRefreshListView.Orientation orientation) {
    }

    @Override
    public final void onScrollState(int scrollState) {
        // Each state change sets the paused flag again, so loading resumes at the first report of
        // a state other than 2.
        if (scrollState == 2) {
            circleListActivity.imageLoader.setPaused(true);
        } else {
            circleListActivity.imageLoader.setPaused(false);
        }
    }
}
