/*
 * Keeps ImageViewerDialog in step with swipes. It records the selected index, clears the cached
 * save check, and rewrites the counter. For example, position 2 of five images shows "3/5".
 */
package com.ts.wxt.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

final class GalleryItemSelectedListener implements OnItemSelectedListener {

	final ImageViewerDialog owner;

	GalleryItemSelectedListener(ImageViewerDialog dialog) {
		owner = dialog;
	}

	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		owner.selectedIndex = position;
		// Another picture has its own saved state.
		owner.saveStatus = 0;
		owner.counterText.setText((position + 1) + "/" + owner.images.size());
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
