/*
 * Keeps banner state in step with the page now that the banner scrolled to: when now is below
 * position it fills that page's title and image, then it moves the indicator and stores
 * bannerIndex.
 */
package com.ts.wxt.ui;

import android.widget.ImageView;

import com.ts.wxt.model.search.SearchHit;
import com.ts.wxt.view.WaderScrollLayout.OnScrollToScreen;

final class TabScrollListener implements OnScrollToScreen {
	final TabRecommentActivity activity;

	private final int position;

	TabScrollListener(TabRecommentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void doAction(int now) {
		activity.bannerHandler.removeMessages(2);
		if (position > now) {
			activity.titleText.setText(((SearchHit) activity.bannerList.get(now)).name);
			ImageView img = (ImageView) activity.bannerLayout.getChildAt(now);
			activity.imageLoader.display(img, ((SearchHit) activity.bannerList.get(now)).img);
		}
		activity.bannerIndicator.setNowPosition(now);
		if (activity.bannerIndex != now)
			activity.bannerIndex = now;
		// Direction flips only at the ends: with bannerCount 5, index 0 sets bannerForward true
		// and index 4 sets it false.
		if (activity.bannerIndex == 0) {
			activity.bannerForward = true;
		} else if (activity.bannerIndex == activity.bannerCount - 1) {
			activity.bannerForward = false;
		}
		// Message 2 was cleared above and is queued again here, so each page change restarts the
		// 3000 ms delay instead of stacking messages.
		activity.bannerHandler.sendEmptyMessageDelayed(2,
				3000L);
	}
}
