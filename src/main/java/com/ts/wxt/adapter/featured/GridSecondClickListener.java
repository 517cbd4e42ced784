/*
 * Sends the handler an empty message whose what is position*3+1, the second slot's flat index; row
 * 2 gives 7.
 */
package com.ts.wxt.adapter.featured;

import android.view.View;

final class GridSecondClickListener implements View.OnClickListener {
    final GridRowAdapter owner;

    private final int position;

    GridSecondClickListener(GridRowAdapter adapter, int position) {
	this.owner = adapter;
	this.position = position;
    }

    @Override
    public void onClick(View v) {
	this.owner.handler.sendEmptyMessage(this.position * 3 + 1);
    }
}
