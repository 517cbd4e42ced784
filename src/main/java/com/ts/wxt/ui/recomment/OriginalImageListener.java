/*
 * Records the disk-cache file path of the detail screen's logo once the image loader delivers it,
 * so the share click can attach that file. The loader calls onBitmapLoaded, and only a non-null
 * bitmap for the URL given at construction sets activity.originalImagePath: the "img_small" cache
 * directory, then "original", then the generated file name plus ".0".
 */
package com.ts.wxt.ui.recomment;

import android.graphics.Bitmap;

import com.app.lib.image.cache.FileNameGenerator;
import com.app.lib.image.cache.StorageUtil;
import com.app.lib.image.display.BitmapCallback;

import java.io.File;

// 记录已加载Logo在缓存目录中的原图路径
final class OriginalImageListener implements BitmapCallback {

    private final String url;

    final RecommentDetailActivity activity;

    OriginalImageListener(RecommentDetailActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onBitmapLoaded(String param, Bitmap bmp) {
        if (url.equals(param) && bmp != null) {
            String diskCacheDir = StorageUtil.getCacheDirectory(activity.getApplicationContext(), "img_small").getAbsolutePath();
            activity.originalImagePath = diskCacheDir + File.separator + "original" + File.separator
                    + FileNameGenerator.generate(url) + ".0";
            new StringBuilder("===================").append(activity.originalImagePath);
        }
    }

}
