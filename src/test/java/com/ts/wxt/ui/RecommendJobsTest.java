package com.ts.wxt.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest extends AppTestSupport {
    @Test
    public void smoke() {
        TabRecommentActivity a = Robolectric.buildActivity(TabRecommentActivity.class, new Intent()).setup().get();
        ListView list = a.findViewById(R.id.recommend_listview);
        waitFor(() -> list.getAdapter().getCount() > 2);
        System.out.println("COUNT " + list.getAdapter().getCount() + " banner " + a.bannerLayout.getChildCount());
    }
}
