/*
 * Animation step that slides the cut image view vertically at a constant speed, posting itself
 * again on the view's handler until the duration since start has passed.
 */
package com.ts.wxt.view;

final class ScrollYAnimRunnableForCut implements Runnable {
	private final long startTime;
	private final float duration;
	private final float speed;
	final ImageViewTouchForCut view;

	ScrollYAnimRunnableForCut(ImageViewTouchForCut view, float duration, long startTime, float speed){
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.speed = speed;
	}
	public final void run()
	{
		long now = System.currentTimeMillis();
		float currentMs = Math.min(this.duration, (float)(now - this.startTime));
		// Moves only by the change from _dy, the running total already applied; e.g. speed 0.5 at
		// 40 ms applies 20 minus a prior 15, so 5. _dy must be 0 at start.
		view.postTranslate(0.0F, currentMs * this.speed - view._dy);
		this.view._dy = (currentMs * this.speed);
		
		if (currentMs < this.duration)
			this.view.mHandler.post(this); 
	}
}
