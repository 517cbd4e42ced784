/*
 * Runs on the thread that created it after the optional image step, then posts the activity's text
 * to Sina Weibo through the Umeng service. Message 1 carries the image bytes in obj, and message 0
 * posts text only.
 */
package com.ts.wxt.utils.party3.sina;

import android.os.Handler;
import android.os.Message;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMShareMsg;

final class SinaShareHandler extends Handler {
    final SinaWeiboShareActivity activity;

    SinaShareHandler(SinaWeiboShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        UMShareMsg shareMsg = new UMShareMsg();
        shareMsg.text = activity.content;
        if (msg.what == 1) {
            try {
                // If obj is not a byte array, the cast throws and is caught. imageData then stays
                // unset and the post goes ahead as text only.
                shareMsg.imageData = (byte[]) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activity.socialService.postShare(activity, SHARE_MEDIA.SINA, shareMsg,
                new SinaPostListener(this));
    }
}
