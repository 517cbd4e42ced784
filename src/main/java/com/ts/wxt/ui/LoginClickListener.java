package com.ts.wxt.ui;

import android.content.Intent;
import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.ui.account.LoginActivity;

/**
 * Opens the login screen, but only for the dialog's confirm button; cancel is ignored.
 */
final class LoginClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	LoginClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.dialog_ok_btn) {
			activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
		}
	}
}
