/*
 * Only the checked state drives drawing: setChecked redraws, onMeasure asks for 52 by 30 dp unless
 * the parent fixes a size, and onDraw paints the track and thumb from the current size.
 */
package com.ts.wxt.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a track with a round thumb: thumb right and green track when checked,
 * left and grey when not. A click toggles it (CompoundButton).
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clicks reach CompoundButton's toggle, which goes through setChecked and so redraws.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps exact sizes from the parent and caps at most sizes; at density 2 the
		// default is 104x60 pixels.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2.0F;
		track.set(0, 0, getWidth(), getHeight());
		paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The thumb is inset 2 pixels inside the track's rounded end, centred one radius from the
		// right edge when checked and from the left when not.
		canvas.drawCircle(isChecked() ? getWidth() - radius : radius, radius, radius - 2, paint);
	}
}
