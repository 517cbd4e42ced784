package com.ts.wxt.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public final class ColorSpanUtils {

	/**
	 * TextView颜色渲染
	 * 
	 * @param text
	 * @param start
	 * @param end
	 * @param color
	 * @return SpannableStringBuilder
	 */
	public static SpannableStringBuilder colorize(String text, int start,
			int end, int color) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// start and end must satisfy 0 <= start <= end <= length. Text inserted at end takes the
		// color, and text inserted at start does not.
		style.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
}
