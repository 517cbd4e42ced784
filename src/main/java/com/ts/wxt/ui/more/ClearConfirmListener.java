package com.ts.wxt.ui.more;

import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.util.SharedPrefs;

final class ClearConfirmListener implements View.OnClickListener {
	final FeedbackActivity feedbackActivity;

	ClearConfirmListener(FeedbackActivity feedbackactivity) {
		super();
		this.feedbackActivity = feedbackactivity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancel_btn:
		default:
			break;

		// Only confirm clears the text and the stored draft; the text watcher then resets the count.
		// Cancel and any other id do nothing.
		case R.id.dialog_ok_btn:
			feedbackActivity.contentInput.setText("");
			SharedPrefs.getInstance(feedbackActivity.getApplicationContext()).putString("feedbackcontent", "");
			break;
		}
	}
}
