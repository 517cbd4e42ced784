/*
 * Lists recommended items with icon, name, short intro and rating. The icon loads through the
 * "img_small" loader with a rounded placeholder. Tapping a row opens the detail screen for that
 * item. The more button sends the row position to the public handler, if one has been assigned.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.ts.wxt.R;
import com.ts.wxt.model.list.RecommendItem;
import com.ts.wxt.util.BitmapUtils;

import java.util.List;

public final class RecommendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RecommendItem> items;
	private BannerImageLoader imageLoader;
	/**
	 * Package-visible so the row click listener can start the detail activity from it.
	 */
	Context context;
	/**
	 * Null until a caller assigns it; the more button does nothing while it stays null.
	 */
	public Handler handler;
	private Bitmap placeholder;

	public RecommendAdapter(Context context, List<RecommendItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance(context.getApplicationContext()).getLoader(
				"img_small");
		this.placeholder = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_rounded_small);

		// 圆角
		this.placeholder = BitmapUtils.roundCorners(this.placeholder, 50.0F);
	}

	@Override
	public int getCount() {
		return this.items.size();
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
		RecommendHolder holder;
		if (convertView == null) {
			holder = new RecommendHolder();
			convertView = this.inflater.inflate(
					R.layout.item_featured, null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.img_featured_icon);
			holder.rating = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			holder.description = (TextView) convertView
					.findViewById(R.id.txt_description);

			holder.title = (TextView) convertView
					.findViewById(R.id.txt_featured_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.txt_description);
			holder.moreButton = (TextView) convertView
					.findViewById(R.id.item_name_title_icon);

			convertView.setTag(holder);
		} else {
			holder = (RecommendHolder) convertView.getTag();
		}

		RecommendItem item = this.items.get(position);

		this.imageLoader.displayImage(holder.image, item.logo, this.placeholder,
				this.placeholder);
		holder.title.setText(item.name);
		// The description is set on every bind, so an empty intro clears whatever a recycled row
		// showed.
		if ("".equals(item.shortIntro)) {
			holder.description.setText("");
		} else {
			holder.description.setText(item.shortIntro);
		}
		// level is passed straight to the rating bar as its rating.
		holder.rating.setRating(item.level);

		// New listeners on each bind tie the button to this position and the row to this item,
		// replacing those of a recycled view.
		holder.moreButton
				.setOnClickListener(new RecommendMoreClickListener(this,
						position));

		convertView.setOnClickListener(new RecommendItemClickListener(this,
				item));
		return convertView;
	}

}
