/*
 * Touch listener that hides the emoji grid on every touch and returns false, so the touched view
 * still handles the event as usual.
 */
package com.ts.wxt.ui.circle;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {

	final HealthTopicDetailActivity activity;

	TouchDismissListener(final HealthTopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		activity.hideEmojiGrid();
		return false;
	}
}
