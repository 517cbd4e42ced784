/*
 * Builds a WeChat webpage share from the fields of the owning ShareDialog and sends it when one of
 * the two WeChat buttons is tapped. The clicked view id picks both the title format and the target
 * scene, so the friend and timeline buttons share this one listener. The thumbnail comes from the
 * dialog's image file when that file decodes and compresses. Otherwise it comes from the app icon,
 * and the icon is also used when the thumbnail reaches 32 KB or more.
 */
package com.ts.wxt.utils.party3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.o;
import com.ts.wxt.R;
import com.ts.wxt.utils.party3.wechat.WeChatApi;

import java.io.ByteArrayOutputStream;

final class ShareClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        WXWebpageObject webPage = new WXWebpageObject();
        // An empty URL is replaced with a fixed download page and written back to the dialog, so
        // later taps on the same dialog reuse it.
        if (TextUtils.isEmpty(dialog.webpageUrl)) {
            dialog.webpageUrl = "http://www.download.example/down";
        }
        webPage.webpageUrl = dialog.webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        if (v.getId() == R.id.share_friend) {
            msg.title = dialog.title + "分享";
        } else if (v.getId() == R.id.share_timeline) {
            msg.title = dialog.title + "推荐：" + dialog.description;
        }
        msg.description = dialog.description;
        Bitmap bmp = null;
        byte[] bytes = null;
        // Quality 30 keeps the JPEG small. If decodeFile returns null, the compress call throws
        // and the exception is caught. Any failure here leaves bytes null, so the icon branch
        // below takes over.
        if (!TextUtils.isEmpty(dialog.imagePath)) {
            bmp = BitmapFactory.decodeFile(dialog.imagePath);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                // The bitmap can be recycled before toByteArray because the stream already holds
                // the compressed data.
                bmp.recycle();
                bytes = baos.toByteArray();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bytes == null) {
            bmp = BitmapFactory.decodeResource(dialog.activity.getResources(),
                    R.drawable.icon);
            bytes = o.a(bmp);
        }
        // thumbnails of 32 KB or more fall back to the app icon
        if (bytes.length >= 1024 * 32) {
            bmp = BitmapFactory.decodeResource(dialog.activity.getResources(),
                    R.drawable.icon);
            bytes = o.a(bmp);
        }
        msg.thumbData = bytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction is static, so the transaction is the type plus the current time in
        // milliseconds, for example "webpage123". The getInstance call still replaces the context
        // that WeChatApi stores.
        req.transaction = WeChatApi.getInstance(dialog.activity).buildTransaction("webpage");
        req.message = msg;
        if (v.getId() == R.id.share_friend) {
            req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到聊天界面
        } else if (v.getId() == R.id.share_timeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到朋友圈
        }
        // A fresh IWXAPI is created for every click rather than reusing the one held by WeChatApi.
        IWXAPI api = WXAPIFactory.createWXAPI(dialog.activity, ShareConfig.wxAppId);
        api.sendReq(req);
    }
}
