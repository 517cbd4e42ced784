/*
 * Animation step that zooms the view linearly from startScale about a fixed centre, posting itself
 * again on the view's handler until the duration has elapsed.
 */
package com.ts.wxt.view;

final class ZoomAnimRunnable implements Runnable {
	private final long startTime;
	private final float duration;
	private final float startScale;
	private final float scaleStep;
	final ImageViewTouchBase view;
	private final float centerX;
	private final float centerY;

	ZoomAnimRunnable(ImageViewTouchBase view, float duration, long startTime, float startScale, float scaleStep, float centerX, 
			float centerY){
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleStep = scaleStep;
		this.centerX = centerX;
		this.centerY = centerY;
	}
	public final void run()
	{
		long now = System.currentTimeMillis();
		float currentMs = Math.min(this.duration, (float)(now - this.startTime));
		// Elapsed time is capped at the duration, so the last frame lands exactly on startScale +
		// scaleStep * duration; e.g. 1.0 + 0.005 * 200 = 2.0.
		float newScale = this.startScale + this.scaleStep * currentMs;
		this.view.zoomTo(newScale, this.centerX, this.centerY);
		if (currentMs < this.duration)
			this.view.mHandler.post(this); 
	}
}
