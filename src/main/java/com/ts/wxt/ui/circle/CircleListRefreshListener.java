package com.ts.wxt.ui.circle;

import android.view.View;

import com.ts.wxt.view.WaderRefreshListView;

final class CircleListRefreshListener implements WaderRefreshListView.OnRefreshListener {
    final CircleListActivity circleListActivity;

    CircleListRefreshListener(CircleListActivity circleListactivity) {
        circleListActivity = circleListactivity;
    }

    @Override
    public final void onRefresh() {
        // Pending requests are cancelled before the page index, cache and empty view are reset,
        // and only then is page 1 requested.
        CircleListActivity.cancelPendingRequests(circleListActivity);
        circleListActivity.pageIndex = 1;
        CircleListActivity.clearCache(circleListActivity);
        CircleListActivity.hideEmptyState(circleListActivity);
        circleListActivity.emptyLayout.setVisibility(View.GONE);

        circleListActivity.listView.hideFooter();
        CircleListActivity.requestCircleList(circleListActivity, false);
    }
}
