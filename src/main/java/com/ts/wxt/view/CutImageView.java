/*
 * The gesture path is this: onTouchEvent feeds the ScaleGestureDetector, which zooms live through
 * zoomTo, and single-finger moves drag through postTranslate. On finger up, judgeScale and then
 * judgeDrag post 200 ms animations on the image's handler. pendingZoom is the state they share:
 * judgeScale records the zoom it started, and judgeDrag measures the image where that zoom will
 * leave it, then clears it. setImageViewTouchBase must be called before any touch, since every
 * path goes through imageView.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Crop view: holds an ImageViewTouchForCut, draws the crop frame over it and dims the rest. One
 * finger drags the image, two fingers zoom it; on release the image is zoomed and moved back so
 * that it covers the frame.
 */
public class CutImageView extends FrameLayout {
	/**
	 * Length of every settle animation in milliseconds, and also the divisor that turns a total
	 * change into a step per millisecond.
	 */
	private static final float ANIM_MS = 200.0F;
	private ImageViewTouchForCut imageView;
	/**
	 * Crop frame in this layout's coordinates; the image view fills the layout, so frame and
	 * getImageRect are compared directly.
	 */
	private final Rect frame = new Rect();
	private final Paint paint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * The zoom judgeScale started and judgeDrag must count in; identity when none.
	 */
	private final Matrix pendingZoom = new Matrix();
	private float lastX, lastY;

	public CutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				imageView.zoomTo(imageView.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setImageViewTouchBase(ImageViewTouchForCut view) {
		imageView = view;
		// Index 0 puts the image under any other child, and dispatchDraw paints the mask over all
		// children.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setFrameRect(int left, int top, int right, int bottom) {
		frame.set(left, top, right, bottom);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the dimming and outline lie over the image.
		super.dispatchDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// The top and bottom bands span the full width, while the side bands cover only the
		// frame's height, so no area is dimmed twice.
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first, so isInProgress below already reflects this event.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A single finger drags; while two fingers zoom, only the last point is tracked.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1)
				imageView.postTranslate(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The order matters: judgeScale leaves its zoom in pendingZoom for judgeDrag to count
			// in.
			judgeScale();
			judgeDrag();
			break;
		}
		// Consumes every event, so this view receives the whole gesture up to the final UP.
		return true;
	}

	/**
	 * Zooms an image smaller than the frame until it covers it. The zoom centre is chosen so that
	 * the zoomed image also lies over the frame, so judgeDrag then has nothing left to move.
	 */
	public void judgeScale() {
		RectF r = imageView.getImageRect();
		// k is the factor that brings both sides up to at least the frame's. For example, a
		// 600x600 frame and a 400x800 image give max(1.5, 0.75) = 1.5, so the image becomes
		// 600x1200; 1 or less means it already covers the frame.
		float k = Math.max(frame.width() / r.width(), frame.height() / r.height());
		if (k <= 1.0F)
			return;
		// Each axis gets its own centre, so a side that needs no move still ends over the frame.
		float px = pivot(r.left, r.right, frame.left, frame.right, k);
		float py = pivot(r.top, r.bottom, frame.top, frame.bottom, k);
		pendingZoom.setScale(k, k, px, py);
		float scale = imageView.getScale();
		// The arguments are the start scale and a step per millisecond: scale 0.5 and k 2 give
		// (1.0 - 0.5) / 200 = 0.0025, so the scale reaches 1.0 after 200 ms.
		imageView.mHandler.post(new ZoomAnimRunnableForCut(imageView, ANIM_MS, System.currentTimeMillis(), scale,
				(scale * k - scale) / ANIM_MS, px, py));
	}

	/**
	 * Centre for zooming the span [start, end] by k so that it ends over [low, high], centred on
	 * it and pushed back to its edges where it would leave a gap.
	 */
	private static float pivot(float start, float end, float low, float high, float k) {
		float mid = (low + high) / 2;
		// Example: frame [100, 300], image [150, 250], k 2, so mid is 200. Centring gives 200 + 2
		// * (150 - 200) = 100, min with low keeps 100, and max with 300 - 200 = 100 gives newStart
		// 100.
		float newStart = Math.max(high - k * (end - start), Math.min(low, mid + k * (start - mid)));
		// Zooming about p maps start to k * start + p * (1 - k); solving for p gives this. Here k
		// > 1, so 1 - k is never 0. In the example, (100 - 300) / (1 - 2) = 200, which takes 150
		// to 100 and 250 to 300.
		return (newStart - k * start) / (1 - k);
	}

	/**
	 * Moves the image back where an edge of it lies inside the frame, after any zoom judgeScale
	 * started.
	 */
	public void judgeDrag() {
		RectF r = imageView.getImageRect();
		// The rect is mapped through the pending zoom so that gaps are measured where the zoom
		// will end; the reset keeps that zoom from being counted again on the next release.
		pendingZoom.mapRect(r);
		pendingZoom.reset();
		// The left edge is checked first: frame.left 100 and r.left 130 give dx = -30, which moves
		// the image left until it meets the frame edge. An image that covers the frame gives 0.
		float dx = r.left > frame.left ? frame.left - r.left : (r.right < frame.right ? frame.right - r.right : 0);
		float dy = r.top > frame.top ? frame.top - r.top : (r.bottom < frame.bottom ? frame.bottom - r.bottom : 0);
		long now = System.currentTimeMillis();
		if (dx != 0) {
			// Clears the offset counter of the previous horizontal animation before the new one
			// starts.
			imageView._dx = 0;
			imageView.mHandler.post(new ScrollXAnimRunnableForCut(imageView, ANIM_MS, now, dx / ANIM_MS));
		}
		if (dy != 0) {
			imageView._dy = 0;
			imageView.mHandler.post(new ScrollYAnimRunnableForCut(imageView, ANIM_MS, now, dy / ANIM_MS));
		}
	}

	/**
	 * Fills xy with the frame in image pixels: left, top, width, height.
	 */
	public void getXY(int[] xy) {
		RectF r = imageView.getImageRect();
		float scale = imageView.getScale();
		// Screen distance divided by the absolute scale gives image pixels: frame.left 100, r.left
		// 40 and scale 2 give 30. The cast truncates.
		xy[0] = (int) ((frame.left - r.left) / scale);
		xy[1] = (int) ((frame.top - r.top) / scale);
		xy[2] = (int) (frame.width() / scale);
		xy[3] = (int) (frame.height() / scale);
	}
}
