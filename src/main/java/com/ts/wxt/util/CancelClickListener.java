/*
 * Wraps a cancel-button listener. It clears finishOnCancel before dismissing, so this cancel never
 * finishes the activity, then forwards the click.
 */
package com.ts.wxt.util;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {
	private final OnClickListener listener;

	CancelClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public final void onClick(View v) {
		DialogHelper.finishOnCancel = false;
		DialogHelper.dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
