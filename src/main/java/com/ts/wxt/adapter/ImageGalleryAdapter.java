/*
 * Backs a gallery of full-size images from a list of URLs and records, per position, whether each
 * bitmap has arrived. getView binds a row and hands the shared "img_big" loader a new
 * BigImageLoadListener for that position. It then prepares the loader and asks it to display the
 * original image. The listener writes into the loaded array, and isLoaded reads it.
 */
package com.ts.wxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.ts.wxt.R;
import com.ts.wxt.view.ImageViewTouchBase;

import java.util.List;

public final class ImageGalleryAdapter extends BaseAdapter {

	List<String> imageUrls;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Sized once from the list in the constructor, so positions beyond that size are never marked
	 * loaded.
	 */
	boolean loaded[];

	public ImageGalleryAdapter(Context context, List<String> imageUrls) {
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.loaded = new boolean[imageUrls.size()];
	}

	public boolean isLoaded(int position) {
		// Any index outside the array, negative or past the end, throws, and the catch turns it
		// into false.
		try {
			return this.loaded[position];
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int getCount() {
		return this.imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BigImageHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.slider_gallery_image, null);
			holder = new BigImageHolder(this);
			holder.image = (ImageViewTouchBase) convertView
					.findViewById(R.id.adapter_image);
			convertView.setTag(holder);
		} else {
			holder = (BigImageHolder) convertView.getTag();
		}

		BannerImageLoader imageLoader = ImageLoader.getInstance(this.context).getLoader(
				"img_big");
		// The callback is set and the loader prepared before displayOriginal, in that order, on
		// every bind, including recycled rows.
		imageLoader.setBitmapCallback(new BigImageLoadListener(this, position));
		imageLoader.prepare();
		imageLoader.displayOriginal(holder.image, this.imageUrls.get(position));

		return convertView;
	}
}
