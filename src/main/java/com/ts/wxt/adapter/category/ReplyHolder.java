/*
 * Keeps the five views of one reply row, looked up once and stored as the row's view tag.
 */
package com.ts.wxt.adapter.category;

import android.widget.ImageView;
import android.widget.TextView;

final class ReplyHolder {
    TextView nameView;
    TextView contentView;
    TextView timeView;
    TextView extraView;
    ImageView avatar;

    final ReplyAdapter owner;

    ReplyHolder(ReplyAdapter owner) {
	this.owner = owner;
    }
}
