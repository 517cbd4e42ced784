/*
 * Binds Article records into topic rows showing a name, date and time, like icon, reply preview,
 * tag, title and avatar. The constructor decodes the launcher bitmap and resolves the highlight
 * colour once; getView fills a recycled or newly inflated row whose child views are cached in a
 * TopicViewHolder. currentUserId, set by the caller, decides whether a reply preview appears, and
 * each avatar opens the article's detail screen through a TopicClickListener.
 */
package com.ts.wxt.adapter.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.image.BannerImageLoader;
import com.ts.wxt.R;
import com.ts.wxt.model.cache.Article;
import com.ts.wxt.util.BitmapUtils;

import java.util.List;

public final class TopicAdapter extends BaseAdapter {
    /**
     * Package-visible so TopicClickListener can start the detail activity from it.
     */
    Context context;
    private LayoutInflater inflater;
    private List<Article> topics;
    private BannerImageLoader imageLoader;
    private Bitmap placeholder;
    public int selectedIndex = -1;
    private int replyColor;
    public String currentUserId;

    public TopicAdapter(Context context, List<Article> topics, BannerImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.topics = topics;
        this.imageLoader = imageLoader;
        this.context = context;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        this.replyColor = context.getResources().getColor(R.color.style_yellow_color);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        TopicViewHolder holder;

        if (view == null) {
            holder = new TopicViewHolder();
            view = inflater.inflate(R.layout.item_topic, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
            holder.likeIcon = (ImageView) view.findViewById(R.id.like);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.replyView = (TextView) view.findViewById(R.id.reply);
            holder.contentView = (TextView) view.findViewById(R.id.reply_detail);
            holder.tagView = (TextView) view.findViewById(R.id.tag);
            holder.titleView = (TextView) view.findViewById(R.id.adapter_mychat_tv_comment);
            view.setTag(holder);

        } else {
            holder = (TopicViewHolder) view.getTag();
        }

        // The timestamp is "date time": the date goes to the time view, the rest below
        Article topic = topics.get(i);
        if (topic.sameDay) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            // indexOf returns -1 when there is no space, and substring(0, -1) then throws. So the
            // timestamp must contain a space whenever sameDay is false.
            int pos = topic.timestamp.indexOf(" ");
            String date = topic.timestamp.substring(0, pos);
            holder.timeView.setText(date);
        }

        // Runs whether or not the date is hidden. The time is everything after the first space, so
        // "x y" gives "y"; with no space, pos is -1 and substring(0) keeps the whole timestamp.
        int pos = topic.timestamp.indexOf(" ");
        String time = topic.timestamp.substring(pos + 1);
        holder.contentView.setText(time);

        if (topic.type == 1) {
            holder.likeIcon.setImageResource(R.drawable.ic_liked);

        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_like);
        }
        holder.nameView.setText(topic.userName);

        // An empty reply shows the no-comment text; a reply whose replyUserName differs from a
        // non-empty currentUserId shows the highlighted preview; anything else shows the no-reply
        // text.
        if ("".equals(topic.replyContent)) {
            holder.replyView.setText("暂无评论");

        } else if (!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(topic.replyUserName)) {
            String content = topic.replyUserName + "回复：" + topic.replyContent;
            // start counts the reply plus the three-character separator, so the span end,
            // content.length() - start, equals replyUserName.length(); for name "amy" and reply
            // "hi", content has 8 chars, start is 5, and the span covers chars 0 to 3, "amy".
            int start = topic.replyContent.length() + 3;
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);

            // Highlight the replying user's name
            stringBuilder.setSpan(new ForegroundColorSpan(replyColor),
                    0,
                    content.length() - start,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.replyView.setText(stringBuilder);

        } else {
            holder.replyView.setText("暂无回复");
        }

        Bitmap icon = BitmapUtils.roundCorners(placeholder, 50.0F);

        imageLoader.displayImage(holder.avatarView, topic.img, icon);
        // A new listener per bind captures this position's Article, so a recycled row opens the
        // article it now shows.
        holder.avatarView.setOnClickListener(new TopicClickListener(this, topic));

        holder.tagView.setText(topic.tag);
        holder.titleView.setText(topic.title);

        return view;
    }
}
