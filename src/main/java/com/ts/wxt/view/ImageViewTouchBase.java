/*
 * Every change goes through mMatrix: fit sets it from scratch, postTranslate and zoomTo adjust it
 * and then call center, and the animations are posted on mHandler. getImageRect maps the
 * drawable's bounds through the matrix, which is how callers compare the image with the view.
 * Subclasses can replace center; ImageViewTouchForCut turns it off.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable image: one matrix holds the absolute scale (1.0 = one image pixel per screen pixel)
 * and the offset. A new image is fitted into the view and centred.
 */
public class ImageViewTouchBase extends ImageView {
	/**
	 * Bound to the looper of the thread that built the view; the animation runnables are posted
	 * here.
	 */
	final Handler mHandler = new Handler();
	final Matrix mMatrix = new Matrix();
	/**
	 * Offset already moved by the running ScrollYAnimRunnable.
	 */
	float _dy;
	private float scaleRate = 1.0F;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A drawable set before layout is fitted later from onLayout, because fit waits for a
		// width.
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a size change refits, which also drops any zoom.
		if (changed)
			fit();
	}

	/**
	 * Scales the image to fit the view and centres it. Waits for a laid-out view and an image
	 * with a size.
	 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		// The smaller ratio makes the whole image fit. For example, a 1080x1920 view and a
		// 2160x1080 image give min(0.5, 1.78) = 0.5, a 1080x540 image and an offset of (0, 690).
		scaleRate = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		mMatrix.setScale(scaleRate, scaleRate);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scaleRate) / 2, (getHeight() - d.getIntrinsicHeight() * scaleRate) / 2);
		setImageMatrix(mMatrix);
	}

	/**
	 * The scale that fits the whole image into the view.
	 */
	public float getScaleRate() {
		return scaleRate;
	}

	public float getScale() {
		// Reads only the x scale; fit and zoomTo here always scale x and y by the same factor.
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * The image bounds in view coordinates.
	 */
	RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the image in view: a side smaller than the view is centred, a larger side leaves no gap
	 * at its edges.
	 */
	void center() {
		RectF r = getImageRect();
		mMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
	}

	private static float offset(float start, float end, int size) {
		// A side that fits is centred: start -50, end 1000 and size 1080 give 15 - (-50) = 65. A
		// larger side is pulled to the nearest edge: start 20 gives -20, and start -500 with end
		// 900 gives 180.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		center();
		setImageMatrix(mMatrix);
	}

	void zoomTo(float scale, float centerX, float centerY) {
		// postScale multiplies the current scale, so the target is turned into a ratio: 0.5 to 1.0
		// is a delta of 2.
		float delta = scale / getScale();
		mMatrix.postScale(delta, delta, centerX, centerY);
		center();
		setImageMatrix(mMatrix);
	}

	/**
	 * Animates to the scale in durationMs steps of equal size per millisecond.
	 */
	void zoomTo(float scale, float centerX, float centerY, float durationMs) {
		float oldScale = getScale();
		// The step is (target - start) / duration, for example (2.0 - 1.0) / 200 = 0.005 per
		// millisecond.
		mHandler.post(new ZoomAnimRunnable(this, durationMs, System.currentTimeMillis(), oldScale,
				(scale - oldScale) / durationMs, centerX, centerY));
	}

	/**
	 * Glides the image vertically for 300 ms at a share of the fling speed (pixels per second).
	 */
	void scrollYBy(float velocityY) {
		_dy = 0;
		// Pixels per second divided by 2000 is half the fling speed in pixels per millisecond:
		// 4000 px/s gives 2 px per ms.
		mHandler.post(new ScrollYAnimRunnable(this, 300.0F, System.currentTimeMillis(), velocityY / 2000.0F));
	}
}
