/*
 * Reports a tap on a row's more button by sending the adapter's handler an empty message whose
 * what is the row position.
 */
package com.ts.wxt.adapter.featured;

import android.view.View;

final class RecommendMoreClickListener implements View.OnClickListener {
    final RecommendAdapter owner;

    private final int position;

    RecommendMoreClickListener(RecommendAdapter adapter, int position) {
	this.owner = adapter;
	this.position = position;
    }

    @Override
    public void onClick(View v) {
	// The handler is read at click time, so one assigned after binding is still used.
	if (null != this.owner.handler) {
	    this.owner.handler.sendEmptyMessage(this.position);
	}
    }
}
