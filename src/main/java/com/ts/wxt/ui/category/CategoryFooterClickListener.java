/*
 * A footer tap loads the next page: it is skipped while requestFlags[1] marks a next-page request
 * as pending, and otherwise page is advanced and requestData(1) is sent.
 */
package com.ts.wxt.ui.category;

import android.view.View;

final class CategoryFooterClickListener implements
		View.OnClickListener {
	final CategoryListActivity activity;

	CategoryFooterClickListener(CategoryListActivity activity) {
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
