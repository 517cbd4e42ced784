/*
 * Wraps the confirm-button listener. It clears finishOnCancel before dismiss fires the cancel, so
 * the activity stays open, then forwards the click if a listener exists.
 */
package com.ts.wxt.util;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 自定义Dialog按钮监听器
 */
final class ConfirmClickListener implements OnClickListener {
	
	private final OnClickListener listener;

	ConfirmClickListener(OnClickListener listener) {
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
