/*
 * Shows a list of image URLs as rows that each hold one ImageView, filled through a
 * BannerImageLoader supplied by the caller. getView inflates a row only when none is recycled,
 * keeps its ImageView in an ImageViewHolder on the view's tag, and asks the loader to display the
 * URL at that position.
 */
package com.ts.wxt.adapter.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.lib.image.BannerImageLoader;
import com.ts.wxt.R;

import java.util.List;

public final class ImageAdapter extends BaseAdapter {
    private List<String> imageUrls;
    private BannerImageLoader imageLoader;
    private LayoutInflater inflater;

    public ImageAdapter(Context context, List<String> imageUrls, BannerImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.imageUrls = imageUrls;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the URL; a caller that wants the URL must read it from
        // the list it passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ImageViewHolder holder;

        if (view == null) {
            holder = new ImageViewHolder();
            view = inflater.inflate(R.layout.item_health_image, null);
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);

        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        String imageUrl = imageUrls.get(i);
        imageLoader.displayImage(holder.imageView, imageUrl);
        return view;
    }
}
