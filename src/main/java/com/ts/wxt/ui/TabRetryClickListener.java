/*
 * Retries loading through loadPage(false) on a tap, and does nothing while requestFlags[0] marks
 * the first request as pending.
 */
package com.ts.wxt.ui;

import android.view.View;

final class TabRetryClickListener implements
		View.OnClickListener {
	final TabRecommentActivity activity;

	TabRetryClickListener(TabRecommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.requestFlags[0])
			return;
		activity.loadPage(false);
	}
}
