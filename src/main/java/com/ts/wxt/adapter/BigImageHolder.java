/*
 * Caches the zoomable image view of one gallery row, stored as that row's view tag.
 */
package com.ts.wxt.adapter;

import com.ts.wxt.view.ImageViewTouchBase;

final class BigImageHolder {
    ImageViewTouchBase image;

    final ImageGalleryAdapter owner;

    BigImageHolder(ImageGalleryAdapter adapter) {
	this.owner = adapter;
    }
}
