/*
 * Click handler that loads more entries for the tab the detail screen is showing. It does nothing
 * while the matching requestFlags entry is set: tab 0 checks entry 0 and loads comments, and tab 1
 * checks entry 3 and loads best comments.
 */
package com.ts.wxt.ui.circle;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final HealthTopicDetailActivity activity;

	ActionClickListener(final HealthTopicDetailActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View view) {
        if (activity.currentTab == 0
                && !activity.requestFlags[0]) {
            activity.loadComments(false, true);
        } else if (activity.currentTab == 1
                && !activity.requestFlags[3]) {
            activity.loadBestComments(false, true);
        }
    }
}
