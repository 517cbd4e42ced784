/*
 * Holds the three icon and three title views of a grid row, indexed by slot 0 to 2.
 */
package com.ts.wxt.adapter.featured;

import android.widget.ImageView;
import android.widget.TextView;

final class GridRowHolder {
    ImageView[] images;
    TextView[] titles;
    {
	this.images = new ImageView[3];
	this.titles = new TextView[3];
    }
}
