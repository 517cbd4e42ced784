/*
 * The GestureDetector sees every touch in dispatchTouchEvent, before any child, and its onFling
 * returns false, so flings are only reported and never consumed. The listener is optional and is
 * looked up at each fling.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Reports a mostly horizontal fling over a quarter of its width anywhere in it, while its
 * children still get every touch.
 */
public class FlingRelativeLayout extends RelativeLayout {
	private onFlingListener flingListener;
	private final GestureDetector gestureDetector;

	public FlingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				// getWidth() / 4 is integer division. With width 1080 the limit is 270, so dx -300
				// with dy 100 passes both tests (300 > 270, 300 > 200) and reports onFling(true).
				if (flingListener != null && Math.abs(dx) > getWidth() / 4 && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY()))
					flingListener.onFling(dx < 0);
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Sees the event whether or not a child later consumes it.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	public void setOnFlingListener(onFlingListener listener) {
		flingListener = listener;
	}

	/**
	 * fromRightToLeft is true when the finger moved to the left.
	 */
	public interface onFlingListener {
		public abstract void onFling(boolean fromRightToLeft);
	}
}
