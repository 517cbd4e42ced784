/*
 * Runs when DialogHelper's dialog is cancelled. It clears showing so the next showDialog can
 * display, and finishes the activity only when finishOnCancel was set for that dialog.
 */
package com.ts.wxt.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class DialogCancelListener implements OnCancelListener {

	private final Activity activity;

	DialogCancelListener(Activity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		DialogHelper.showing = false;
		if (DialogHelper.finishOnCancel) {
			activity.finish();
		}
	}
}
