/*
 * Keeps the five views of one comment row, looked up once and stored as the row's view tag.
 */
package com.ts.wxt.adapter.category;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentHolder {
    TextView replyCountView;
    TextView titleView;
    ImageView avatar;
    TextView viewCountView;
    TextView contentView;

    final CommentAdapter owner;

    CommentHolder(CommentAdapter owner) {
	this.owner = owner;
    }
}
