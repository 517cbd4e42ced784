/*
 * Updates main-tab badges from a broadcast. A "what" extra of 1 shows the chat icon. Any other or
 * missing value shows the tab icon only while the app's unread count is above zero.
 */
package com.ts.wxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class MainTabReceiver extends BroadcastReceiver {
	final MainTabActivity activity;

	MainTabReceiver(MainTabActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int mType = intent.getIntExtra("what", 0);
		if(mType == 1) {
			activity.chatIcon.setVisibility(View.VISIBLE);
		} else {
			if (activity.app.unreadCount <= 0) {
				activity.tabIcon.setVisibility(View.GONE);
			} else {
				activity.tabIcon.setVisibility(View.VISIBLE);
			}
		}
	}
}
