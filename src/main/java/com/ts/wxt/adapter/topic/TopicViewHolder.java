/*
 * Caches the eight child views of a topic row, stored as the row's tag.
 */
package com.ts.wxt.adapter.topic;

import android.widget.ImageView;
import android.widget.TextView;

final class TopicViewHolder {
    ImageView avatarView;
    ImageView likeIcon;
    TextView timeView;
    TextView nameView;
    TextView replyView;
    TextView contentView;
    TextView tagView;
    TextView titleView;
}
