/*
 * Converts dp to pixels using the display density, plus 0.5 so that truncating the result rounds
 * it.
 */
package com.ts.wxt.util;

import android.content.Context;

public final class DensityUtils {

	/**
	 * dp转换成px
	 */
	public static float dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}
}
