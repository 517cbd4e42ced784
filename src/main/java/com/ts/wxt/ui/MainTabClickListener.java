package com.ts.wxt.ui;

import android.view.View;

import com.ts.wxt.R;

/**
 * Listener of the exit dialog: its confirm button clears the caches and closes the app; cancel
 * does nothing.
 */
final class MainTabClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	MainTabClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.dialog_ok_btn) {
			MainTabActivity.clearCachesAndFinish(activity);
		}
	}
}
