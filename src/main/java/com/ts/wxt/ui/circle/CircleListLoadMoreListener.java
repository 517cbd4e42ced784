/*
 * Requests the next page of the circle list when the footer is clicked, showing the footer's
 * loading state while the page loads.
 */
package com.ts.wxt.ui.circle;

import android.view.View;

final class CircleListLoadMoreListener implements View.OnClickListener {
    final CircleListActivity circleListActivity;

    CircleListLoadMoreListener(CircleListActivity circleListactivity) {
        circleListActivity = circleListactivity;
    }

    @Override
    public final void onClick(View view) {
        // The page number is raised before loadList, which reads pageIndex to pick the page to
        // fetch.
        circleListActivity.pageIndex = circleListActivity.pageIndex + 1;
        circleListActivity.listView.showFooterView(1);
        CircleListActivity.loadList(circleListActivity, false);
    }
}
