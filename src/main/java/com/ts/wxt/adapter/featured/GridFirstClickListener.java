/*
 * Sends the handler an empty message whose what is the row position times three. That is the index
 * of a row's first item in a flat list of full three-item rows.
 */
package com.ts.wxt.adapter.featured;

import android.view.View;

final class GridFirstClickListener implements View.OnClickListener {
    final GridRowAdapter owner;

    private final int position;

    GridFirstClickListener(GridRowAdapter adapter, int position) {
	this.owner = adapter;
	this.position = position;
    }

    @Override
    public void onClick(View v) {
	this.owner.handler.sendEmptyMessage(this.position * 3);
    }
}
