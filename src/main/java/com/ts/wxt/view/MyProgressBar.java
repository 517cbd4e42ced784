/*
 * A custom view with no text or measuring; setLocation stores the width to fill and redraws. A
 * location of 0 draws nothing, and one at or beyond the width fills all of it.
 */
package com.ts.wxt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page load bar: fills its height from the left edge to the location in pixels.
 */
public class MyProgressBar extends View {
	private int location;
	private final Paint paint = new Paint();

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF33AA33);
	}

	public void setLocation(int location) {
		this.location = location;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, location, getHeight(), paint);
	}
}
