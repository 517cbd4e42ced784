/*
 * Caches an image row's single ImageView, kept as the row's tag.
 */
package com.ts.wxt.adapter.image;

import android.widget.ImageView;

final class ImageViewHolder {
    ImageView imageView;
}
