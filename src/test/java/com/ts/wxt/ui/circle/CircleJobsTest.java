package com.ts.wxt.ui.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.wxt.AppTestSupport;
import com.ts.wxt.R;
import com.ts.wxt.ui.MainTabActivity;
import com.ts.wxt.ui.TabCircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends AppTestSupport {

    @Test
    public void circleTabShowsCirclesAndOpensOne() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.activity_main_tab_rb_circle).performClick();
        TabCircleActivity tab = (TabCircleActivity) main.getLocalActivityManager().getActivity("tab_circle");
        waitFor(() -> ((ListView) tab.findViewById(R.id.activity_tab_circle_lv)).getAdapter().getCount() > 1);
        ListView list = tab.findViewById(R.id.activity_tab_circle_lv);
        System.out.println("DBG count " + list.getAdapter().getCount() + " children " + list.getChildCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        TextView title = row.findViewById(R.id.title);
        System.out.println("DBG " + title.getText() + " " + Integer.toHexString(title.getCurrentTextColor()));
    }
}
