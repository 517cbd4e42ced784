/*
 * Caches a category row's icon, title and description views, stored as the row's tag.
 */
package com.ts.wxt.adapter.category;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView contentView;
}
