/*
 * Click handler tied to one Link when it is built; a click asks the activity to open that link's
 * related topic, so each row needs its own instance.
 */
package com.ts.wxt.ui.circle;

import android.view.View;

import com.ts.wxt.model.circle.Link;

final class ItemClickListener implements View.OnClickListener {

	final HealthTopicDetailActivity activity;
	private final Link item;

	ItemClickListener(final HealthTopicDetailActivity activity, final Link item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		activity.openRelatedTopic(item);
	}
}
