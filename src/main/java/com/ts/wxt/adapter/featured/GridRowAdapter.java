/*
 * Lays out recommended items in rows of up to three, each slot holding an icon and a name. getView
 * always fills slot 0 and fills slots 1 and 2 only when the row array is that long, hiding unused
 * slots as invisible. Per-slot listeners send clicks to the shared Handler as the flat index
 * position*3+slot. The Handler and the image loader are supplied by the caller.
 */
package com.ts.wxt.adapter.featured;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.ts.wxt.R;
import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.util.BitmapUtils;

import java.util.List;

public final class GridRowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Package-visible so the three slot click listeners can post messages to it.
	 */
	Handler handler;
	private List<RecommendItem[]> rows;
	private BannerImageLoader imageLoader;
	private Bitmap placeholder;

	public GridRowAdapter(Context context, List<RecommendItem[]> rows,
			BannerImageLoader imageLoader, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.rows = rows;
		this.imageLoader = imageLoader;
		this.handler = handler;
		// Decoded once and then rounded with 50.0F. The same bitmap is passed as both bitmap
		// arguments of every displayImage call.
		this.placeholder = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_rounded_small);

		// 圆角
		this.placeholder = BitmapUtils.roundCorners(this.placeholder, 50.0F);
	}

	@Override
	public int getCount() {
		return this.rows.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridRowHolder holder;
		if (convertView == null) {
			holder = new GridRowHolder();
			convertView = this.inflater
					.inflate(R.layout.item_gridrow, null);
			holder.images[0] = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.images[1] = (ImageView) convertView
					.findViewById(R.id.img_icon2);
			holder.images[2] = (ImageView) convertView
					.findViewById(R.id.img_icon3);

			holder.titles[0] = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.titles[1] = (TextView) convertView
					.findViewById(R.id.txt_title2);
			holder.titles[2] = (TextView) convertView
					.findViewById(R.id.txt_title3);
			convertView.setTag(holder);
		} else {
			holder = (GridRowHolder) convertView.getTag();
		}

		// Every row must hold at least one item, since row[0] is read unconditionally.
		RecommendItem[] row = this.rows.get(position);
		this.imageLoader.displayImage(holder.images[0], row[0].logo, this.placeholder,
				this.placeholder);
		holder.titles[0].setText(row[0].name);
		holder.images[0].setOnClickListener(new GridFirstClickListener(this,
				position));

		// Visibility of slots 1 and 2 is reset on every bind, because a recycled view may come
		// from a longer row. INVISIBLE keeps the unused slots' space in the layout.
		holder.images[1].setVisibility(row.length > 1 ? View.VISIBLE : View.INVISIBLE);
		holder.titles[1].setVisibility(row.length > 1 ? View.VISIBLE : View.INVISIBLE);
		holder.images[2].setVisibility(row.length > 2 ? View.VISIBLE : View.INVISIBLE);
		holder.titles[2].setVisibility(row.length > 2 ? View.VISIBLE : View.INVISIBLE);
		// A new listener on each bind carries this row's position, replacing the one a recycled
		// view held.
		if (row.length > 1) {
			this.imageLoader.displayImage(holder.images[1], row[1].logo,
					this.placeholder, this.placeholder);
			holder.titles[1].setText(row[1].name);
			holder.images[1].setOnClickListener(new GridSecondClickListener(
					this, position));
		}

		if (row.length > 2) {
			this.imageLoader.displayImage(holder.images[2], row[2].logo,
					this.placeholder, this.placeholder);
			holder.titles[2].setText(row[2].name);
			holder.images[2].setOnClickListener(new GridThirdClickListener(
					this, position));
		}

		return convertView;
	}
}
