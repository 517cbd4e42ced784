/*
 * Sends the handler an empty message whose what is position*3+2, the third slot's flat index; row
 * 2 gives 8.
 */
package com.ts.wxt.adapter.featured;

import android.view.View;

final class GridThirdClickListener implements View.OnClickListener {
    final GridRowAdapter owner;

    private final int position;

    GridThirdClickListener(GridRowAdapter adapter, int position) {
	this.owner = adapter;
	this.position = position;
    }

    @Override
    public void onClick(View v) {
	this.owner.handler.sendEmptyMessage(this.position * 3 + 2);
    }
}
