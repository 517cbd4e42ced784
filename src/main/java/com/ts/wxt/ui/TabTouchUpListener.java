/*
 * On touch-up, queues message 2 on bannerHandler after 3000 ms, which pairs with the touch-down
 * listener's removal of it.
 */
package com.ts.wxt.ui;

import com.ts.wxt.view.WaderScrollLayout.OnTouchUp;

final class TabTouchUpListener implements OnTouchUp {
	final TabRecommentActivity activity;

	TabTouchUpListener(TabRecommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void doAction() {
		activity.bannerHandler.sendEmptyMessageDelayed(2,
				3000L);
	}
}
