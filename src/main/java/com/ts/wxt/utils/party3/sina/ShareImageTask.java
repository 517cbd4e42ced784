/*
 * Runs on a worker thread and turns the share activity's image file into PNG bytes. It hands the
 * bytes to the activity's handler as message 1 in obj. If anything throws, it sends empty message
 * 0 instead, so the post still goes ahead without an image.
 */
package com.ts.wxt.utils.party3.sina;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.ts.wxt.R;

import java.io.ByteArrayOutputStream;

final class ShareImageTask implements Runnable {
    final SinaWeiboShareActivity activity;

    ShareImageTask(SinaWeiboShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath);
            if (bitmap == null) {
                // A file that does not decode falls back to the app icon, so the post still
                // carries an image.
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 40 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
            byte[] data = baos.toByteArray();
            bitmap.recycle();
            baos.close();

            Message msg = new Message();
            msg.obj = data;
            msg.what = 1;
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(0);
        }
    }
}
