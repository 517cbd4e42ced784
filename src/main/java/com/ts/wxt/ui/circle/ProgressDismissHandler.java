/*
 * Handler that hides the activity's tipText for every message it receives. It ignores the message
 * content, so sending it any message, delayed or not, dismisses the tip.
 */
package com.ts.wxt.ui.circle;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressDismissHandler extends Handler {
	final HealthTopicDetailActivity activity;

	ProgressDismissHandler(HealthTopicDetailActivity healthTopicDetailActivity) {
		this.activity = healthTopicDetailActivity;
	}

	@Override
    public final void handleMessage(Message msg) {
        activity.tipText.setVisibility(View.GONE);
    }
}
