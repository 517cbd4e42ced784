/*
 * Handles a tap on a circle-tab banner page. The tapped index picks a Photo from the shared item
 * list, and the number parsed from that Photo's description picks the action. A value of 1 opens
 * the author field in an external viewer as a web link. A value of 2 opens the health topic detail
 * screen for the url field.
 */
package com.ts.wxt.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ts.wxt.model.circle.Photo;
import com.ts.wxt.ui.circle.HealthTopicDetailActivity;
import com.ts.wxt.util.UiUtil;
import com.ts.wxt.view.WaderScrollLayout;

import java.util.List;

final class BannerClickListener implements WaderScrollLayout.OnClick {
    final TabCircleActivity activity;
    private final List items;

    BannerClickListener(TabCircleActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void doAction(int index) {
        // An index past the end of the list does nothing, for example a tap on page 5 when only 3
        // items are loaded.
        if (index < items.size()) {
            Photo intro = (Photo) items.get(index);
            String url = intro.getAuthor();
            // Any parsed value other than 1 or 2 leaves the tap ignored.
            switch (UiUtil.parseIntSafe(intro.getDescription())) {
                case 1:
                    if (!TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"))) {
                        Intent web = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        activity.startActivity(web);
                    }
                    break;
                case 2:
                    Intent intent = new Intent(activity, HealthTopicDetailActivity.class);
                    intent.putExtra("tid", intro.getUrl());
                    intent.putExtra("flag", 0);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
