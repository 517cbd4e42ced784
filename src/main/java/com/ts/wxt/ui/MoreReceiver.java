/*
 * Shows the chat new-message dot on the more tab when a broadcast carries a "type" extra of 2;
 * other or missing values change nothing.
 */
package com.ts.wxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class MoreReceiver extends BroadcastReceiver {
	final TabMoreActivity activity;

	MoreReceiver(TabMoreActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int mType = intent.getIntExtra("type", 0);
		if (mType == 2){
			activity.chatNewDot.setVisibility(View.VISIBLE);
		}
	}
}
