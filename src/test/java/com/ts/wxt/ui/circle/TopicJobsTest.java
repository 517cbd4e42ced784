package com.ts.wxt.ui.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;

@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest extends AppTestSupport {
    @Test
    public void topicDetail() throws Exception {
        Intent row = new Intent().putExtra("tid", "101").putExtra("type_id", "12").putExtra("type_name", "女人帮").putExtra("flag", 0);
        HealthTopicDetailActivity a = Robolectric.buildActivity(HealthTopicDetailActivity.class, row).setup().get();
        waitFor(() -> !a.commentList.isEmpty());
        TextView q = a.findViewById(R.id.topic_question);
        System.out.println("Q=" + q.getText());
        System.out.println("guest=" + a.findViewById(R.id.topic_guest_bar).getVisibility());
    }
}
