/*
 * Replaces the keep-in-view correction of ImageViewTouchBase with nothing, so postTranslate and
 * zoomTo apply exactly the move or zoom asked for.
 */
package com.ts.wxt.view;

import android.content.Context;

/**
 * The image under the crop frame of CutImageView. It moves and zooms freely; CutImageView pulls
 * it back over the frame afterwards.
 */
public class ImageViewTouchForCut extends ImageViewTouchBase {
	/**
	 * Offset already moved by the running ScrollXAnimRunnableForCut.
	 */
	float _dx;

	public ImageViewTouchForCut(Context context) {
		super(context);
	}

	@Override
	void center() {
	}
}
