/*
 * Passes footer clicks to the refresh list view's footer listener, reading the field on each click
 * so that a listener set later still takes effect.
 */
package com.ts.wxt.view;

import android.view.View;

final class RefreshFooterClickListener implements View.OnClickListener {
	final WaderRefreshListView refreshListView;

	RefreshFooterClickListener(WaderRefreshListView waderRefreshListView) {
		this.refreshListView = waderRefreshListView;
	}

	public final void onClick(View view) {
		if (refreshListView.footerClicklistener != null)
			refreshListView.footerClicklistener.onClick(view);
	}

}
