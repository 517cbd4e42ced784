package com.ts.wxt.util;

public final class ScreenSizeUtils {

	/**
	 * Sorted ascending by width, then by height. The search below depends on this order.
	 */
	private static int[][] presetSizes = new int[][] { { 240, 320 },
			{ 320, 480 }, { 360, 480 }, { 480, 800 }, { 480, 854 },
			{ 540, 960 }, { 640, 960 }, { 720, 1280 }, { 800, 1280 },
			{ 1080, 1920 } };

	/**
	 * 查找与屏幕尺寸最接近的预设尺寸索引
	 * 
	 * @param width
	 *            屏幕宽
	 * @param height
	 *            屏幕高
	 * @return 预设尺寸的索引
	 */
	public static int findScreenSizeIndex(int width, int height) {
		// Walks forward while the width error shrinks and returns the index before the first worse
		// one. Equal widths are then compared by height. Defaults to 9 when nothing breaks the
		// loop. Example: 720x1280 matches exactly at 7, and 800 is worse, so 7.
		float f = 100000;
		int i = 0;
		int j = presetSizes.length - 1;
		float ratioWidth = f;
		float ratioHeight = f;
		while (i < presetSizes.length) {
			float wRatio = (float) width / presetSizes[i][0] - 1;
			if (Math.abs(wRatio) > Math.abs(ratioWidth)) {
				j = i - 1;
				break;
			}
			ratioWidth = wRatio;
			if (wRatio == 0) {
				float hRatio = (float) height / presetSizes[i][1] - 1;
				if (Math.abs(hRatio) > Math.abs(ratioHeight)) {
					j = i - 1;
					break;
				}
				ratioHeight = hRatio;
			}
			i++;
		}

		return j;
	}
}
