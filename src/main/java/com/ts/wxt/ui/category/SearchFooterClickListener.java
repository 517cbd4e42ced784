/*
 * A footer tap requests the next results page: it does nothing while requestFlags[1] is pending,
 * and otherwise raises page and calls requestData(1).
 */
package com.ts.wxt.ui.category;

import android.view.View;

final class SearchFooterClickListener implements
		View.OnClickListener {
	final SearchActivity activity;

	SearchFooterClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.requestFlags[1])
			return;
		activity.page++;
		activity.listView.showFooterView(1);
		activity.requestData(1, null);
	}
}
