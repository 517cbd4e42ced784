/*
 * Picks a base cache directory, external when possible, and appends a loader's name to it.
 */
package com.app.lib.image.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the image loaders keep their files: the external cache directory when external storage is
 * mounted, otherwise the app's internal cache directory.
 */
public final class StorageUtil {

    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal
        // directory is the fallback.
        return dir != null ? dir : context.getCacheDir();
    }

    /** The directory of the named loader; its disk cache lies in the "original" folder below it. */
    public static File getCacheDirectory(Context context, String name) {
        // For name img_big this gives <base cache dir>/img_big.
        return new File(getDiskCacheDir(context), name);
    }
}
