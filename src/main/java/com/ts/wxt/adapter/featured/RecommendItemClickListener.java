/*
 * Opens the recommendation detail screen for one item. It passes the item's id as the "id" extra
 * and starts the activity from the adapter's stored context.
 */
package com.ts.wxt.adapter.featured;

import android.content.Intent;
import android.view.View;

import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.ui.recomment.RecommentDetailActivity;

final class RecommendItemClickListener implements View.OnClickListener {

    final RecommendAdapter owner;

    /**
     * Captured at bind time, so a click uses the item that was shown when the row was bound.
     */
    private final RecommendItem item;

    RecommendItemClickListener(RecommendAdapter adapter, RecommendItem item) {
	this.owner = adapter;
	this.item = item;
    }

    @Override
    public void onClick(View v) {
	Intent detailIntent = new Intent(this.owner.context,
		RecommentDetailActivity.class);
	detailIntent.putExtra("id", this.item.id);
	this.owner.context.startActivity(detailIntent);
    }
}
