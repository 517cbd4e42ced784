/*
 * Animation step that zooms the cut image view linearly from startScale about a fixed centre,
 * posting itself again on the view's handler until the duration has elapsed.
 */
package com.ts.wxt.view;

final class ZoomAnimRunnableForCut implements Runnable {
	private final long startTime;
	private final float duration;
	private final float startScale;
	private final float scaleStep;
	final ImageViewTouchForCut view;
	private final float centerX;
	private final float centerY;

	ZoomAnimRunnableForCut(ImageViewTouchForCut view, float duration, long startTime, float startScale, float scaleStep, float centerX, 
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
		// The cap on elapsed time makes the final frame exactly startScale + scaleStep * duration;
		// e.g. 2.0 + (-0.005) * 200 = 1.0 zooms back out.
		float newScale = this.startScale + this.scaleStep * currentMs;
		this.view.zoomTo(newScale, this.centerX, this.centerY);
		if (currentMs < this.duration)
			this.view.mHandler.post(this); 
	}
}
