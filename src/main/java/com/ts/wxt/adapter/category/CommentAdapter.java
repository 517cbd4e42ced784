/*
 * Lists comment notices. Each row shows an avatar loaded through the "img_circle_list" loader,
 * plus title, content and two count labels filled from Notice getters. Rows reuse recycled views
 * through a CommentHolder stored as the view tag, so getView rebinds every text field each time.
 * Only the avatar is skipped when its tag already holds the same URL.
 */
package com.ts.wxt.adapter.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.app.lib.image.ImageLoader;
import com.ts.wxt.R;
import com.ts.wxt.model.circle.Notice;

import java.util.List;

public final class CommentAdapter extends BaseAdapter {
    private List<Notice> items;
    private LayoutInflater inflater;
    private BannerImageLoader imageLoader;

    public CommentAdapter(Context context, List<Notice> items) {
	this.items = items;
	this.inflater = LayoutInflater.from(context);
	// Looked up once with the application context and shared by every row.
	this.imageLoader = ImageLoader.getInstance(context.getApplicationContext()).getLoader(
		"img_circle_list");
    }

    @Override
    public int getCount() {
	return this.items.size();
    }

    @Override
    public Object getItem(int position) {
	return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
	// The id is the notice title parsed as a decimal long: a title of "42" gives 42. A non-numeric
	// or null title makes Long.parseLong throw NumberFormatException.
	return Long.parseLong(this.items.get(position).getTitle());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	CommentHolder holder;
	// A new row looks up its five views once and keeps them in a holder on the view's tag, and
	// recycled rows reuse that holder.
	if (convertView == null) {
	    holder = new CommentHolder(this);
	    convertView = this.inflater
		    .inflate(R.layout.item_comment, null);
	    holder.replyCountView = (TextView) convertView
		    .findViewById(R.id.viewImagePositiveCount);
	    holder.titleView = (TextView) convertView
		    .findViewById(R.id.viewTitle);
	    holder.contentView = (TextView) convertView
		    .findViewById(R.id.viewContent);
	    holder.viewCountView = (TextView) convertView
		    .findViewById(R.id.viewBrowseCount);
	    holder.avatar = (ImageView) convertView
		    .findViewById(R.id.img_circle_user);
	    convertView.setTag(holder);
	} else {
	    holder = (CommentHolder) convertView.getTag();
	}

	Notice comment = this.items.get(position);
	String imageUrl = comment.getImage();
	// The avatar's tag holds the URL last requested for that ImageView, so rebinding the same URL
	// skips a reload. getImage must not return null.
	if (!imageUrl.equals(holder.avatar.getTag())) {
	    this.imageLoader.display(holder.avatar, imageUrl);
	    holder.avatar.setTag(imageUrl);
	}

	holder.titleView.setText(comment.getContent());

	String content = comment.getCategory();
	// Content text is the category string; an empty one clears it.
	if (!TextUtils.isEmpty(content)) {
	    holder.contentView.setText(content);
	} else {
	    holder.contentView.setText("");
	}
	// Both count labels are set on every bind, so a recycled row never keeps another notice's
	// counts.
	holder.viewCountView.setText("浏览：" + comment.getDate());
	holder.replyCountView.setText("评论：" + comment.getAuthor());

	return convertView;
    }
}
