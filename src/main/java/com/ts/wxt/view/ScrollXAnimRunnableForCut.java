/*
 * Animation step that slides the cut image view sideways at a constant speed, posting itself again
 * on the view's handler until the duration has elapsed.
 */
package com.ts.wxt.view;

final class ScrollXAnimRunnableForCut implements Runnable {
	private final long startTime;
	private final float duration;
	private final float speed;
	final ImageViewTouchForCut view;

	ScrollXAnimRunnableForCut(ImageViewTouchForCut view, float duration, long startTime, float speed){
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.speed = speed;
	}
	public final void run()
	{
		long now = System.currentTimeMillis();
		float currentMs = Math.min(this.duration, (float)(now - this.startTime));
		// Moves only by the change from _dx, the total already applied; e.g. speed 0.5 at 40 ms
		// gives 20, minus a prior 15, so 5. _dx must be 0 when an animation starts.
		view.postTranslate(currentMs * this.speed - view._dx, 0.0F);
		this.view._dx = (currentMs * this.speed);
		
		if (currentMs < this.duration)
			this.view.mHandler.post(this); 
	}
}
