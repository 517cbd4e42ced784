/*
 * Click handler for a dialog button that closes the dialog it belongs to, whichever button was
 * pressed.
 */
package com.ts.wxt.view;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	DialogDismissListener(MyWebChromeClient webChromeClient) {
		client = webChromeClient;
	}

	final MyWebChromeClient client;

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

}
