/*
 * Shows topic posts as rows, each with author, time, text, two bracketed labels and up to four
 * nested reply lines. getView fills the row and colors the author by the post's category. It then
 * binds the first four Profile entries of the post's ContentBlock through bindReplyText, which
 * composes each line and colors names through buildHighlightedText. The post's category string is
 * passed to bindReplyText as the owner value, which is compared with each profile's phone. Every
 * row's container gets the same click listener, together with its row position as a tag.
 */
package com.ts.wxt.adapter.category;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.wxt.R;
import com.ts.wxt.model.circle.ContentBlock;
import com.ts.wxt.model.circle.Profile;
import com.ts.wxt.model.circle.TopicPost;
import com.ts.wxt.util.TimeFormatUtils;

import java.util.List;

public final class NestedReplyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TopicPost> items;
    private int highlightColor;
    private int normalColor;
    private OnClickListener clickListener;

    public NestedReplyAdapter(Context context, List<TopicPost> items,
	    OnClickListener clickListener) {
	this.inflater = LayoutInflater.from(context);
	this.items = items;
	this.clickListener = clickListener;

	Resources res = context.getResources();
	// Both colors are resolved once here and reused for author names and for highlighted reply
	// text.
	this.normalColor = res.getColor(R.color.text_gray);
	this.highlightColor = res.getColor(R.color.text_blue);
    }

    /**
     * Applies two highlight-color spans, one over [0, highlightStart1) and one over
     * [highlightStart2, highlightEnd2). A bound of 0 makes a span empty, which is how callers
     * color only one part. For "Ann 回复 Bob ： hi" the calls give 0..3 for Ann and 7..10 for Bob.
     */
    private SpannableString buildHighlightedText(String text,
	    int highlightStart1, int highlightStart2, int highlightEnd2) {
	SpannableString ss = new SpannableString(text);
	// 设置高亮样式一
	ss.setSpan(new ForegroundColorSpan(this.highlightColor), 0,
		highlightStart1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	// 设置高亮样式二
	ss.setSpan(new ForegroundColorSpan(this.highlightColor),
		highlightStart2, highlightEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	return ss;
    }

    /**
     * Composes one reply line: getSignature's text leads, getBirthday's follows "回复", and
     * getLocation's ends the line. A nickname other than empty or "0" decides whether the leading
     * text is colored. The "回复" part appears when getPhone is usable and differs from owner, or
     * when the phone is empty or "0" and getBirthday is non-empty. The replied-to name is colored
     * only in the first of those cases.
     */
    private void bindReplyText(String owner, TextView viewToBind,
	    Profile profile) {
	// Shown here; the last branch hides a reply with neither nickname nor signature.
	viewToBind.setVisibility(View.VISIBLE);
	String name = profile.getNickname();
	String address = profile.getPhone();
	String content = profile.getSignature();
	String sender = profile.getBirthday();

	// Usable nickname: the leading text is highlighted in every case below except the plain
	// fallback.
	if (!TextUtils.isEmpty(name) && !"0".equals(name)) {
	    String replyText = content + " 回复 " + sender + " ： "
		    + profile.getLocation();
	    if (!TextUtils.isEmpty(address) && !"0".equals(address)) {
		if (address.equals(owner)) {
		    viewToBind.setText(buildHighlightedText(content + " ： "
			    + profile.getLocation(), content.length(), 0, 0));
		} else {
		    // Offset of the replied-to name: the leading text plus " 回复 ", which is four
		    // characters. For a leading "Ann" it is 7, so the span runs from 7 to 7 plus the
		    // name's length.
		    int startIndex = (profile.getSignature() + " 回复 ").length();
		    viewToBind.setText(buildHighlightedText(replyText,
			    content.length(), startIndex, sender.length()
				    + startIndex));
		}
	    } else if (!TextUtils.isEmpty(sender)) {
		viewToBind.setText(buildHighlightedText(replyText,
			content.length(), 0, 0));
	    } else {
		viewToBind.setText(content + " ： " + profile.getLocation());
	    }
	} else if (!TextUtils.isEmpty(content)) {
	    if (!TextUtils.isEmpty(address) && !"0".equals(address)) {
		if (address.equals(owner)) {
		    viewToBind.setText(content + " ： " + profile.getLocation());
		} else {
		    String replyText = content + " 回复 " + sender + " ： "
			    + profile.getLocation();
		    int startIndex = (profile.getSignature() + " 回复 ").length();
		    // 只高亮被回复人的名字
		    viewToBind.setText(buildHighlightedText(replyText, 0,
			    startIndex, sender.length() + startIndex));
		}
	    } else if (!TextUtils.isEmpty(sender)) {
		viewToBind.setText(content + " 回复 " + sender + " ： "
			+ profile.getLocation());
	    } else {
		viewToBind.setText(content + " ： " + profile.getLocation());
	    }
	} else {
	    viewToBind.setVisibility(View.GONE);
	}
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
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	TopicPost post = this.items.get(position);
	NestedReplyHolder holder;

	if (convertView == null) {
	    convertView = this.inflater.inflate(
		    R.layout.item_news_reply_nested, null);
	    holder = new NestedReplyHolder(this);
	    holder.container = (LinearLayout) convertView
		    .findViewById(R.id.replyContainer);
	    holder.repliesContainer = (LinearLayout) convertView
		    .findViewById(R.id.ln_nested_replys);
	    holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
	    holder.contentView = (TextView) convertView
		    .findViewById(R.id.txtContent);
	    holder.timeView = (TextView) convertView.findViewById(R.id.txtTime);
	    holder.tagView = (TextView) convertView.findViewById(R.id.txtTag);
	    holder.imageLabel = (TextView) convertView
		    .findViewById(R.id.viewImageCount);
	    holder.reply1View = (TextView) convertView
		    .findViewById(R.id.txt_nested_reply1);
	    holder.reply2View = (TextView) convertView
		    .findViewById(R.id.txt_nested_reply2);
	    holder.reply3View = (TextView) convertView
		    .findViewById(R.id.txt_nested_reply3);
	    holder.reply4View = (TextView) convertView
		    .findViewById(R.id.txt_nested_reply4);
	    holder.moreRepliesView = (TextView) convertView
		    .findViewById(R.id.txt_more_replies);

	    convertView.setTag(holder);
	} else {
	    holder = (NestedReplyHolder) convertView.getTag();
	}

	holder.nameView.setText(post.getAuthor());
	holder.timeView.setText(TimeFormatUtils.formatRelativeTime(post
		.getContent()));
	holder.contentView.setText(post.getTime());
	holder.tagView.setText("(" + post.getTag() + ")");
	holder.imageLabel.setText("(" + post.getImage() + ")");

	// The row position is stored as an Integer tag on the container, and the shared listener is
	// set alongside it on every bind.
	holder.container.setTag(Integer.valueOf(position));
	String delta = post.getCategory();
	// Author names are blue when the category is non-empty and not "0", and gray otherwise,
	// including for null.
	if (!TextUtils.isEmpty(delta)) {
	    if (!"0".equals(delta)) {
		holder.nameView.setTextColor(this.highlightColor);
	    } else {
		holder.nameView.setTextColor(this.normalColor);
	    }
	} else {
	    holder.nameView.setTextColor(this.normalColor);
	}
	holder.container.setOnClickListener(this.clickListener);

	ContentBlock blocks = post.getBlocks();
	// getBlockType is used as the total reply count. Above 4 it shows the link text with that
	// total; at zero or below, the whole reply area is hidden.
	int total = blocks.getBlockType();
	if (total > 0) {
	    holder.repliesContainer.setVisibility(View.VISIBLE);
	    if (total > 4) {
		holder.moreRepliesView.setVisibility(View.VISIBLE);
		holder.moreRepliesView.setText("查看全部" + total + "条评论");
	    } else {
		holder.moreRepliesView.setVisibility(View.GONE);
	    }

	    List<Profile> profils = blocks.getItems();
	    int count = profils.size();
	    // Reply views 2–4 past count are hidden, so a recycled row hides lines left over from a
	    // longer post; bindReplyText shows or hides the others.
	    if (count == 1) {
		this.bindReplyText(delta, holder.reply1View, profils.get(0));
		holder.reply2View.setVisibility(View.GONE);
		holder.reply3View.setVisibility(View.GONE);
		holder.reply4View.setVisibility(View.GONE);
	    } else if (count == 2) {
		this.bindReplyText(delta, holder.reply1View, profils.get(0));
		this.bindReplyText(delta, holder.reply2View, profils.get(1));
		holder.reply3View.setVisibility(View.GONE);
		holder.reply4View.setVisibility(View.GONE);
	    } else if (count == 3) {
		this.bindReplyText(delta, holder.reply1View, profils.get(0));
		this.bindReplyText(delta, holder.reply2View, profils.get(1));
		this.bindReplyText(delta, holder.reply3View, profils.get(2));
		holder.reply4View.setVisibility(View.GONE);
	    } else if (count >= 4) {
		this.bindReplyText(delta, holder.reply1View, profils.get(0));
		this.bindReplyText(delta, holder.reply2View, profils.get(1));
		this.bindReplyText(delta, holder.reply3View, profils.get(2));
		this.bindReplyText(delta, holder.reply4View, profils.get(3));
	    }

	} else {
	    holder.repliesContainer.setVisibility(View.GONE);
	}

	return convertView;
    }
}
