/*
 * Takes over Gallery's scroll and fling. zoomedImage finds the shown page's image by
 * R.id.adapter_image, canPan checks its edge, and the image moves through postTranslate or
 * scrollYBy instead of the page whenever it still can. onTouchEvent feeds the double-tap detector
 * before Gallery handles the event.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.ts.wxt.R;

/**
 * Image pager: a double tap zooms the shown image (GalleryDoubleTapListener). While the image is
 * zoomed beyond the fit scale, drags pan it and the page turns only once its edge is reached; a
 * fling turns one page at a time.
 */
public class MyGallery extends Gallery {
	ImageViewTouchBase imageView;
	/**
	 * Screen size in pixels; half of each is the double-tap zoom centre.
	 */
	int physicsWidth;
	int physicsHeight;
	private final GestureDetector gestureDetector;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		physicsWidth = getResources().getDisplayMetrics().widthPixels;
		physicsHeight = getResources().getDisplayMetrics().heightPixels;
		gestureDetector = new GestureDetector(context, new GalleryDoubleTapListener(this, (byte) 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * The zoomed image of the shown page, or null when it shows at or below the fit scale.
	 */
	private ImageViewTouchBase zoomedImage() {
		View page = getSelectedView();
		View view = page == null ? null : page.findViewById(R.id.adapter_image);
		if (view instanceof ImageViewTouchBase) {
			// Stored even when the image is not zoomed, so imageView always holds the last image
			// found on the shown page.
			imageView = (ImageViewTouchBase) view;
			if (imageView.getScale() > imageView.getScaleRate())
				return imageView;
		}
		return null;
	}

	/**
	 * True when the image can still move the way the finger drags it (distanceX > 0: finger to
	 * the left).
	 */
	private boolean canPan(ImageViewTouchBase image, float distanceX) {
		RectF r = image.getImageRect();
		// The 1-pixel margin absorbs float rounding at the edge. For example, with width 1080 a
		// right edge of 1200 can still move left, while a right edge of 1080.5 counts as reached.
		return distanceX > 0 ? r.right > image.getWidth() + 1 : r.left < -1;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		ImageViewTouchBase image = zoomedImage();
		if (image != null) {
			if (canPan(image, distanceX)) {
				image.postTranslate(-distanceX, -distanceY);
				return true;
			}
			// At the edge only the vertical part moves the image; the horizontal part goes to
			// Gallery and turns the page.
			image.postTranslate(0, -distanceY);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		ImageViewTouchBase image = zoomedImage();
		// velocityX is negated to match the sign of distanceX: a finger moving left gives a
		// negative velocity. A zoomed image that can still move only glides vertically, and no
		// page turns.
		if (image != null && canPan(image, -velocityX)) {
			image.scrollYBy(velocityY);
			return true;
		}
		// A key step turns exactly one page; a finger moving right (velocityX > 0) goes to the
		// previous page.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
