/*
 * On touch-down in the banner, removes any pending message 2 from bannerHandler so nothing queued
 * fires while the finger is down.
 */
package com.ts.wxt.ui;

import com.ts.wxt.view.WaderScrollLayout.OnTouchDown;

final class TabTouchDownListener implements OnTouchDown {
	final TabRecommentActivity activity;

	TabTouchDownListener(TabRecommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void doAction() {
		activity.bannerHandler.removeMessages(2);
	}
}
