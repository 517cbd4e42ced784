/*
 * Animation step that slides an ImageViewTouchBase vertically at a constant speed, posting itself
 * again on the view's handler until the duration has elapsed.
 */
package com.ts.wxt.view;

final class ScrollYAnimRunnable implements Runnable {
	private final long startTime;
	private final float duration;
	private final float speed;
	final ImageViewTouchBase view;

	ScrollYAnimRunnable(ImageViewTouchBase view, float duration, long startTime, float speed){
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.speed = speed;
	}
	public final void run()
	{
		long now = System.currentTimeMillis();
		float currentMs = Math.min(this.duration, (float)(now - this.startTime));
		// Moves only by the change from _dy, the running total, so uneven frame timing still ends
		// at speed * duration; e.g. 0.5 at 40 ms applies 20 minus a prior 15.
		view.postTranslate(0.0F, currentMs * this.speed - view._dy);
		this.view._dy = (currentMs * this.speed);
		
		if (currentMs < this.duration)
			this.view.mHandler.post(this); 
	}
}
