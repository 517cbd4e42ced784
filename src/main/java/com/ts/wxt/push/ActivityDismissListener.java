/*
 * Finishes the dialog-hosting activity whenever its dialog is dismissed, so the empty screen
 * behind it does not stay open.
 */
package com.ts.wxt.push;

import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnDismissListener
{
	final DialogShowMsgActivity activity;
	
	ActivityDismissListener(DialogShowMsgActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		activity.finish();
	}
}
