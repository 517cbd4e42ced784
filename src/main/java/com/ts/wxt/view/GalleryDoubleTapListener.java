/*
 * On a double tap, toggles the zoom of the gallery's selected page, zooming about the point at
 * half the gallery's physical width and height.
 */
package com.ts.wxt.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GalleryDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	final MyGallery gallery;

	private GalleryDoubleTapListener(MyGallery gallery) {
		super();
		this.gallery = gallery;
	}

	GalleryDoubleTapListener(MyGallery gallery, byte marker) {
		this(gallery);
	}

	/*
	 * 双击时：大于适配比例则缩回适配比例，否则缩放到原始比例
	 */
	public final boolean onDoubleTap(MotionEvent e) {
		// Looks up a child of the selected page by resource id, and zooms only when that child is
		// an ImageViewTouchBase.
		Object view = this.gallery.getSelectedView().findViewById(2131361948);
		if ((view instanceof ImageViewTouchBase)) {
			gallery.imageView = ((ImageViewTouchBase) view);
			// Example: with a fit ratio of 0.5, a view at scale 1.0 returns to 0.5, and a view at
			// 0.5 or below goes to 1.0.
			if (gallery.imageView.getScale() > gallery.imageView.getScaleRate()) {
				gallery.imageView.zoomTo(gallery.imageView.getScaleRate(), gallery.physicsWidth / 2, gallery.physicsHeight / 2, 200.0F);
			} else {
				gallery.imageView.zoomTo(1.0F, gallery.physicsWidth / 2, gallery.physicsHeight / 2, 200.0F);
			}
		}
		// The tap is consumed even when no zoomable view was found.
		return true;
	}
}
