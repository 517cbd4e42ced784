/*
 * Click handler for reply containers whose view tag holds a list position. It saves that position
 * on the activity, then likes the comment whose title sits at that position in the current tab's
 * list.
 */
package com.ts.wxt.ui.circle;

import android.view.View;

import com.ts.wxt.R;
import com.ts.wxt.model.circle.TopicPost;

final class TagClickListener implements View.OnClickListener {
	final HealthTopicDetailActivity activity;

	TagClickListener(final HealthTopicDetailActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer set when the row was bound; a missing tag fails on unboxing.
        int i = (Integer) view.getTag();
        switch (view.getId()) {
        case R.id.replyContainer:
            activity.clickedPosition = i;
            // Tab 0 reads commentList and any other tab reads bestCommentList, so the position
            // must index the list that is on screen.
            if (activity.currentTab == 0) {
                activity.likeComment((((TopicPost) activity.commentList
                        .get(i)).getTitle()));
            } else {
                activity.likeComment((((TopicPost) activity.bestCommentList
                        .get(i)).getTitle()));
            }
            break;
        default:
            break;
        }
    }
}
