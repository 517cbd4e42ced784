/*
 * Keeps one BannerImageLoader per name for the application context: getLoader creates on first
 * use, createLoader replaces, and release stops and forgets them all. Every method is synchronized
 * on the registry, so threads never see a half-updated map.
 */
package com.app.lib.image;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of named image loaders (img_big, img_small, img_lht, img_circle_list); each name has
 * its own memory cache and its own folder on disk.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Context context;
    private final Map<String, BannerImageLoader> loaders = new HashMap<String, BannerImageLoader>();

    private ImageLoader(Context context) {
        this.context = context;
    }

    /** One registry per application. */
    public static synchronized ImageLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A call with a different application context replaces the registry, and loaders made
        // earlier are no longer handed out.
        if (instance == null || instance.context != appContext) {
            instance = new ImageLoader(appContext);
        }
        return instance;
    }

    public synchronized BannerImageLoader getLoader(String name) {
        BannerImageLoader loader = loaders.get(name);
        // A name never created gets a new loader on its first request.
        return loader != null ? loader : createLoader(name);
    }

    /** A fresh loader for the name, which getLoader hands out from now on. */
    public synchronized BannerImageLoader createLoader(String name) {
        BannerImageLoader loader = new BannerImageLoader(context, name);
        // A loader already under the name is dropped from the map but not stopped, and release
        // will not reach it.
        loaders.put(name, loader);
        return loader;
    }

    /** Stops every loader and drops them with their memory caches; the disk caches stay. */
    public synchronized void release() {
        for (BannerImageLoader loader : loaders.values()) {
            loader.release();
        }
        // After this, getLoader creates new loaders on demand.
        loaders.clear();
    }
}
