package com.ts.wxt.adapter.topic;

import android.content.Intent;
import android.view.View;

import com.ts.wxt.model.cache.Article;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;

/**
 * Opens HealthTopicDetailActivity for the Article captured at bind time. It passes the Article's
 * tid as the "tid" extra and starts from the adapter's context.
 */
final class TopicClickListener implements View.OnClickListener {
    private final Article topic;
    final TopicAdapter owner;

    TopicClickListener(TopicAdapter topicAdapter, Article topic) {
        this.owner = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, HealthTopicDetailActivity.class);
        intent.putExtra("tid", topic.tid);
        owner.context.startActivity(intent);
    }
}
