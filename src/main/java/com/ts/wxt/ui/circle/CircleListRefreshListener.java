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
        // The end and related-row markers are cleared and refreshing is set, so page 1, requested
        // last, replaces the old rows.
        CircleListActivity.resetReachedEnd(circleListActivity);
        circleListActivity.pageIndex = 1;
        CircleListActivity.markRefreshing(circleListActivity);
        CircleListActivity.resetHeaderAdded(circleListActivity);
        circleListActivity.emptyLayout.setVisibility(View.GONE);

        circleListActivity.listView.hideFooter();
        CircleListActivity.loadList(circleListActivity, false);
    }
}
