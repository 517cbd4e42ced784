/*
 * Forwards a footer click to the listener the list view holds at click time, and does nothing
 * while none is set.
 */
package com.ts.wxt.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
	final WaderListView listView;

	FooterClickListener(WaderListView waderListView) {
		this.listView = waderListView;
	}

	public final void onClick(View view) {
		if (listView.footerClicklistener != null)
			listView.footerClicklistener.onClick(view);
	}
}
