/*
 * Receives broadcasts for CircleListActivity and branches on the int extra "key": 0 switches to
 * the topic type in "type_id_new" and reloads, 1 refreshes the list from page 1, and 2 reattaches
 * the adapter and restores the scroll position. Any other key, including a missing one (-1), does
 * nothing.
 */
package com.ts.wxt.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class CircleListReceiver extends BroadcastReceiver {
    final CircleListActivity circleListActivity;

    CircleListReceiver(CircleListActivity circleListactivity) {
        circleListActivity = circleListactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int key = intent.getIntExtra("key", -1);

        switch (key) {
            // 切换话题
            case 0:
                circleListActivity.initialTypeId = intent.getStringExtra("type_id_new");
                int position = intent.getIntExtra("position", -1);
                CircleListActivity.reloadFromStart(circleListActivity);
                break;

            // 刷新当前列表
            case 1:
                String tag = intent.getStringExtra("tab_tag");

                // Skips the refresh while a request is still in flight (requestFlags[0]) or when
                // the broadcast names a different tab.
                if (!circleListActivity.requestFlags[0] && circleListActivity.currentTab.equals(tag)) {
                    CircleListActivity.resetReachedEnd(circleListActivity);
                    circleListActivity.pageIndex = 1;
                    CircleListActivity.markRefreshing(circleListActivity);
                    CircleListActivity.resetHeaderAdded(circleListActivity);
                    circleListActivity.emptyLayout.setVisibility(View.GONE);

                    // Key 2 on this action is the value CircleListTabReceiver handles by showing
                    // the tab bar and the add button.
                    Intent i = new Intent("intent_action_tab_circle");
                    i.putExtra("key", 2);
                    circleListActivity.sendBroadcast(i);

                    circleListActivity.listView.hideFooter();
                    CircleListActivity.loadList(circleListActivity, true);
                }
                break;

            case 2:
                // Setting the adapter again resets the list's scroll, so the saved firstItemIndex
                // is applied afterwards.
                circleListActivity.listView.setAdapter(circleListActivity.adapter);
                circleListActivity.listView.setSelection(circleListActivity.listView.firstItemIndex);
                break;
        }
    }
}
