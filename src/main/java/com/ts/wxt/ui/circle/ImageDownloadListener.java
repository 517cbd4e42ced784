/*
 * Bitmap callback that, once the activity's own imageUrl has loaded, stores the cache file path
 * for that image in shareImageUrl. The path is the "img_big" cache directory, then an "original"
 * folder, then the generated file name for imageUrl with ".0" added.
 */
package com.ts.wxt.ui.circle;

import android.graphics.Bitmap;

import com.app.lib.image.display.BitmapCallback;
import com.app.lib.image.cache.FileNameGenerator;
import com.app.lib.image.cache.StorageUtil;

import java.io.File;

final class ImageDownloadListener implements BitmapCallback {
	final HealthTopicDetailActivity activity;

	ImageDownloadListener(final HealthTopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBitmapLoaded(String s, Bitmap bitmap) {
		// These StringBuilders, like the one further down, are built and then thrown away, so they
		// have no effect.
		new StringBuilder("pic = ").append(activity.imageUrl);
		new StringBuilder("arg1 = ").append(bitmap);
		// A callback for any other URL, or one with a null bitmap, leaves shareImageUrl as it was.
		if (activity.imageUrl.equals(s) && bitmap != null) {
            File baseFile = StorageUtil.getCacheDirectory(activity.getApplicationContext(),
                    "img_big");
            String str = baseFile.getAbsolutePath();
            // For example, cache directory /c/img_big and generated name N give
            // /c/img_big/original/N.0.
            activity.shareImageUrl = new StringBuilder(String.valueOf(str))
                    .append(File.separator).append("original")
                    .append(File.separator).append(FileNameGenerator.generate(activity.imageUrl))
                    .append(".0").toString();
            new StringBuilder("===================")
                    .append(activity.shareImageUrl);
		}
	}
}
