package com.ts.wxt.ui;

import android.view.View;

import com.ts.wxt.R;

/**
 * Only the header's left icon opens the message center; clicks from other views do nothing.
 */
final class MainTabClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	MainTabClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.header_left_icon) {
			activity.showMessageCenter();
		}
	}
}
