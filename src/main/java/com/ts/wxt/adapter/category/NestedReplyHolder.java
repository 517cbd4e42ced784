/*
 * Groups the views of one post row, namely its name, content, time, tag and image label, four
 * reply lines and moreRepliesView, with the NestedReplyAdapter that created it and is fixed at
 * construction.
 */
package com.ts.wxt.adapter.category;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for one post row with its nested reply lines, stored in the row view's tag.
 */
final class NestedReplyHolder {
    LinearLayout container;
    LinearLayout repliesContainer;
    TextView nameView;
    TextView contentView;
    TextView timeView;
    TextView tagView;
    TextView imageLabel;
    TextView reply1View;
    TextView reply2View;
    TextView reply3View;
    TextView reply4View;
    TextView moreRepliesView;

    final NestedReplyAdapter owner;

    NestedReplyHolder(NestedReplyAdapter owner) {
	this.owner = owner;
    }
}
