/*
 * Marks one gallery position as loaded once its bitmap arrives. Each listener is bound to a single
 * position of the adapter that creates it.
 */
package com.ts.wxt.adapter;

import android.graphics.Bitmap;

import com.app.lib.image.display.BitmapCallback;

final class BigImageLoadListener implements BitmapCallback {
    final ImageGalleryAdapter owner;

    private final int position;

    BigImageLoadListener(ImageGalleryAdapter adapter, int position) {
	this.owner = adapter;
	this.position = position;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
	// A URL that no longer matches the list entry at this position leaves the flag unchanged.
	if (this.owner.imageUrls.get(this.position).equals(url)) {
	    this.owner.loaded[this.position] = true;
	}
    }
}
