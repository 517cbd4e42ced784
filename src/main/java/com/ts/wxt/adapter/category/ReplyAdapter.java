/*
 * Lists the replies of a topic. The first TopicPost in the list is treated as the topic itself and
 * every later one as a reply row. Each row colors the author name by category and shows or hides
 * the avatar per the hideAvatar flag. Its text gets a "回复" prefix with a name, unless the reply's
 * location is null or equals the topic's title. Rows with a non-null location also carry the post
 * as the avatar's tag, together with the shared avatar click listener.
 */
package com.ts.wxt.adapter.category;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.wxt.R;
import com.ts.wxt.model.circle.TopicPost;
import com.ts.wxt.util.TimeFormatUtils;
import com.ts.wxt.util.UiUtil;

import java.util.List;

public final class ReplyAdapter extends BaseAdapter {
	private List<TopicPost> items;
	private LayoutInflater inflater;
	private int highlightColor;
	private int defaultColor;
	private boolean hideAvatar;
	private OnClickListener avatarClickListener;
	private int guestColor;

	public ReplyAdapter(Context context, List<TopicPost> items,
			OnClickListener avatarClickListener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.avatarClickListener = avatarClickListener;
		this.defaultColor = context.getResources().getColor(
				R.color.text_blue);
		Resources res = context.getResources();
		this.guestColor = res.getColor(R.color.text_gray);
		this.highlightColor = res.getColor(R.color.text_blue);
	}

	public void setHideAvatar(boolean hideAvatar) {
		this.hideAvatar = hideAvatar;
	}

	@Override
	public int getCount() {
		// Row positions are offset by one from list indexes: position 0 maps to index 1, so a list
		// of five posts yields four rows.
		return this.items.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index in the full list, matching the element getItem returns.
		return (position + 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicPost post = this.items.get(position + 1);
		ReplyHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.item_news_reply, null);
			holder = new ReplyHolder(this);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txtName);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.txtContent);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txtTime);
			holder.extraView = (TextView) convertView
					.findViewById(R.id.viewImageCount);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.imgAvatar);
			convertView.setTag(holder);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}

		String uid = post.getCategory();
		if (!TextUtils.isEmpty(uid)) {
			if (!"0".equals(uid)) {
				holder.nameView.setTextColor(this.highlightColor);
			} else {
				holder.nameView.setTextColor(this.guestColor);
			}
		} else {
			holder.nameView.setTextColor(this.guestColor);
		}
		// The flag is read on each bind, so a change applies to rows bound after it.
		if (this.hideAvatar) {
			holder.avatar.setVisibility(View.GONE);
		} else {
			holder.avatar.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(post.getAuthor());
		holder.timeView.setText(TimeFormatUtils.formatRelativeTime(post
				.getContent()));

		if (post.getLocation() != null) {
			if (!post.getLocation().equals(this.items.get(0).getTitle())) {
				String time = post.getTime();
				// A null time becomes empty so the concatenation and time.length() below work; the
				// last argument is then 1 for an empty time.
				if (time == null) {
					time = "";
				}
				String from = post.getSourceUrl();
				// 被回复人为游客时使用另一种颜色
				if (from != null && from.contains("游客")) {
					UiUtil.setColorSpanTrimmed(holder.contentView, "回复 " + from
							+ "： " + time, 3, this.guestColor, time.length() + 1);
				} else {
					UiUtil.setColorSpanTrimmed(holder.contentView, "回复 " + from
							+ "： " + time, 3, this.defaultColor,
							time.length() + 1);
				}
			} else {
				holder.contentView.setText(post.getTime());
			}

			// Tag and listener are set together on each bind with a location. Rows without one
			// clear the listener, so a recycled view drops the previous row's.
			holder.avatar.setTag(post);
			holder.avatar.setOnClickListener(this.avatarClickListener);
		} else {
			holder.contentView.setText(post.getTime());
			holder.avatar.setOnClickListener(null);
		}

		return convertView;
	}
}
