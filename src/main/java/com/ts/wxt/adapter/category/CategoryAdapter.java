/*
 * Feeds a list of Category records into AdapterView rows, each with a tinted title, a description
 * line and an icon. The constructor decodes four bundled bitmaps once, runs each through
 * BitmapUtils.roundCorners with 40.0F, and fetches the shared loader named "img_small"; getView
 * reuses these for every row. A row is inflated only when no recycled view is passed, and its
 * child views are cached in a CategoryViewHolder stored as the view's tag. Three category ids get
 * bundled icons and fixed text, and every other id loads its image from its URL.
 */
package com.ts.wxt.adapter.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.ts.wxt.R;
import com.ts.wxt.model.circle.Category;
import com.ts.wxt.util.BitmapUtils;

import java.util.List;

public final class CategoryAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows, so the framework never asks getItem or getView
     * for a position.
     */
    private List<Category> topics;
    private LayoutInflater inflater;

    private Bitmap placeholderIcon;
    private BannerImageLoader imageLoader;
    private Bitmap womanIcon;
    private Bitmap manIcon;
    private Bitmap nightIcon;

    public CategoryAdapter(Context context, List<Category> topics) {
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);

        Resources resources = context.getResources();
        this.placeholderIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
        this.placeholderIcon = BitmapUtils.roundCorners(placeholderIcon, 40.0F);
        this.imageLoader = ImageLoader.getInstance(context.getApplicationContext()).getLoader("img_small");

        this.manIcon = BitmapFactory.decodeResource(resources, R.drawable.cate_man);
        this.manIcon = BitmapUtils.roundCorners(manIcon, 40.0F);

        this.womanIcon = BitmapFactory.decodeResource(resources, R.drawable.cate_woman);
        this.womanIcon = BitmapUtils.roundCorners(womanIcon, 40.0F);

        this.nightIcon = BitmapFactory.decodeResource(resources, R.drawable.cate_night);
        this.nightIcon = BitmapUtils.roundCorners(nightIcon, 40.0F);
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id string must parse as a decimal long: "15" gives 15, while a null or non-numeric
        // id makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(topics.get(i).getId());
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        CategoryViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_category, null);
            holder = new CategoryViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.contentView = (TextView) view.findViewById(R.id.content);
            view.setTag(holder);

        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        Category category = topics.get(i);
        int r = category.getRed();
        int g = category.getGreen();
        int b = category.getBlue();
        // Colour components default to 0 when unset, so such a category gets opaque black text
        // from Color.rgb(0, 0, 0).
        holder.titleView.setTextColor(Color.rgb(r, g, b));

        String id = category.getId();
        holder.titleView.setText(category.getName());

        // These categories use bundled icons and fixed descriptions
        if ("15".equals(id)) {
            holder.iconView.setImageBitmap(nightIcon);
            holder.contentView.setText("此时有你不再寂寞，每天20:00开放");

        } else if ("12".equals(id)) {
            holder.iconView.setImageBitmap(womanIcon);
            holder.contentView.setText("讲述女人之间的秘密");

        } else if ("13".equals(id)) {
            holder.iconView.setImageBitmap(manIcon);
            holder.contentView.setText("分享男人之间的趣事");

        } else {
            // Every branch sets both the icon and the description, so a recycled row keeps none of
            // the previous category's content; here the rounded launcher bitmap goes in both
            // bitmap arguments of the loader.
            holder.contentView.setText(category.getDescription());
            imageLoader.displayImage(holder.iconView, category.getImageUrl(), placeholderIcon, placeholderIcon);
        }

        return view;
    }
}
