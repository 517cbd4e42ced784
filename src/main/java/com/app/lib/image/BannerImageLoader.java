/*
 * Requests enter through the display methods into load. A memory-cache hit is shown at once.
 * Otherwise a task is queued on the pool, or held in pending while paused. On the pool, fetch
 * fills the shared disk cache under a per-key lock and decodes the file, scaled or full size. The
 * result is posted back to the main thread and shown only if the view still wants that key.
 * DISK_CACHES and KEY_LOCKS are static and so shared across loaders. load, the setters and the
 * posted results touch views, so they belong on the main thread. stop holds until prepare.
 */
package com.app.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.app.lib.device.ScreenMetrics;
import com.app.lib.image.cache.FileNameGenerator;
import com.app.lib.image.cache.StorageUtil;
import com.app.lib.image.display.BitmapCallback;
import com.app.lib.image.display.ImageDisplayer;
import com.app.lib.image.download.BitmapDownloader;
import com.app.lib.image.options.DisplayOptions;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One named image loader. Bitmaps are kept in memory; the downloaded files are kept in a disk
 * cache at StorageUtil.getCacheDirectory(context, name)/original, one file per url named
 * FileNameGenerator.generate(url) + ".0". Downloads and decoding run on a small thread pool, and
 * the result is shown on the main thread.
 */
public final class BannerImageLoader {

    /**
     * 50 MiB limit for each disk cache; DiskLruCache evicts the least recently used files beyond
     * it.
     */
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;
    /** Disk caches by directory, shared by loaders created for the same name. */
    private static final Map<String, DiskLruCache> DISK_CACHES = new HashMap<String, DiskLruCache>();
    /**
     * One lock object per cache key, shared by all loaders, so two threads fetching the same url
     * wait for each other rather than editing the same entry.
     */
    private static final Map<String, Object> KEY_LOCKS = new ConcurrentHashMap<String, Object>();

    private final Context context;
    private final String name;
    private final LruCache<String, Bitmap> memoryCache;
    private final BitmapDownloader downloader = new BitmapDownloader();
    private final ThreadPoolExecutor executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The request each view shows now, so a late result does not overwrite a newer one. */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
    /**
     * Tasks held while paused; setPaused(false) hands them to the pool in order and empties the
     * list.
     */
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private final DisplayOptions displayOptions;
    private ImageDisplayer displayer;
    private BitmapCallback callback;
    private boolean paused;
    /**
     * Volatile because pool threads read it while the main thread sets it.
     */
    private volatile boolean stopped;

    BannerImageLoader(Context context, String name) {
        this.context = context;
        this.name = name;
        // The budget is a sixteenth of the heap limit in bytes, matching sizeOf, which counts each
        // bitmap's byte count; a 256 MB heap limit gives a 16 MB cache.
        this.memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // Three fixed threads with an unbounded queue, so extra loads wait instead of being
        // rejected; with core timeout allowed, idle threads end after 30 seconds.
        this.executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        this.executor.allowCoreThreadTimeOut(true);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        // Type 0 with a 300 ms fade from transparent, passed to the displayer for every bitmap
        // shown.
        this.displayOptions = new DisplayOptions(0, fadeIn);
    }

    public void display(ImageView view, String url) {
        load(view, url, null, null, false);
    }

    public void displayImage(ImageView view, String url) {
        load(view, url, null, null, false);
    }

    public void displayImage(ImageView view, String url, Bitmap loadingBitmap) {
        load(view, url, loadingBitmap, null, false);
    }

    /** Shows loadingBitmap until the image is there, and failedBitmap if it cannot be loaded. */
    public void displayImage(ImageView view, String url, Bitmap loadingBitmap, Bitmap failedBitmap) {
        load(view, url, loadingBitmap, failedBitmap, false);
    }

    /** Shows the image at its full size; the other display calls scale it down to the screen width. */
    public void displayOriginal(ImageView view, String url) {
        load(view, url, null, null, true);
    }

    public void setDisplayer(ImageDisplayer displayer) {
        this.displayer = displayer;
    }

    /** The callback in place when a display is asked for gets that image's url and bitmap (null on failure). */
    public void setBitmapCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    /** Makes a stopped loader load again. */
    public void prepare() {
        stopped = false;
    }

    public void pause() {
        setPaused(true);
    }

    public void resume() {
        setPaused(false);
    }

    /** While paused, new loads wait and start on resume; cached bitmaps are still shown. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        // On resume the held tasks go to the pool in the order they were asked for.
        if (!paused) {
            for (Runnable task : pending) {
                executor.execute(task);
            }
            pending.clear();
        }
    }

    /** Drops waiting loads, and results still to come are not shown, until prepare is called. */
    public void stop() {
        stopped = true;
        // Only tasks held by pause are dropped; tasks already in the executor queue stay there and
        // return at once on their stopped check.
        pending.clear();
    }

    /** Empties the memory cache and deletes the disk cache. */
    public void clearCache() {
        memoryCache.evictAll();
        try {
            // DiskLruCache.delete closes the cache and removes its files; getDiskCache opens a new
            // one on next use because it checks isClosed.
            getDiskCache().delete();
        } catch (IOException e) {
            Log.e("BannerImageLoader", "clearCache " + name + " : " + e);
        }
    }

    void release() {
        stop();
        // The loader stays stopped afterwards; prepare must be called before it loads again.
        memoryCache.evictAll();
    }

    private void load(final ImageView view, final String url, Bitmap loadingBitmap, final Bitmap failedBitmap,
            final boolean original) {
        // The callback is read now, so a later setBitmapCallback does not redirect this result.
        final BitmapCallback bitmapCallback = callback;
        // Full-size and scaled bitmaps of one url are cached apart, e.g. under "u#original" and
        // "u".
        final String memoryKey = original ? url + "#original" : url;
        // Recorded first, so a result for an older request on this view is ignored when it
        // arrives.
        requests.put(view, memoryKey);
        // A null url skips the cache; fetch then fails on it and the failed bitmap, if any, is
        // shown.
        Bitmap cached = url == null ? null : memoryCache.get(memoryKey);
        if (cached != null) {
            // A cache hit is shown with isCachedBitmap true, without using the pool.
            show(view, cached, true);
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapLoaded(url, cached);
            }
            return;
        }
        if (loadingBitmap != null) {
            view.setImageBitmap(loadingBitmap);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A stop between queuing and running drops the task without fetching.
                if (stopped) {
                    return;
                }
                final Bitmap bitmap = fetch(url, original);
                if (bitmap != null) {
                    // Cached from the pool thread; android.util.LruCache synchronizes its own
                    // access.
                    memoryCache.put(memoryKey, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because stop may have come while the
                        // fetch ran.
                        if (stopped) {
                            return;
                        }
                        // Only the view's latest request is shown; a view handed another url
                        // meanwhile keeps its newer image, yet the callback below still hears of
                        // this result.
                        if (memoryKey.equals(requests.get(view))) {
                            if (bitmap != null) {
                                show(view, bitmap, false);
                            } else if (failedBitmap != null) {
                                view.setImageBitmap(failedBitmap);
                            }
                        }
                        if (bitmapCallback != null) {
                            bitmapCallback.onBitmapLoaded(url, bitmap);
                        }
                    }
                });
            }
        };
        // Paused loads wait in pending until setPaused(false).
        if (paused) {
            pending.add(task);
        } else {
            executor.execute(task);
        }
    }

    private void show(ImageView view, Bitmap bitmap, boolean isCachedBitmap) {
        // Without a displayer the bitmap is set plainly, with no animation.
        if (displayer != null) {
            displayer.display(view, bitmap, displayOptions, isCachedBitmap);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    /** Runs on the pool: the file from the disk cache, downloaded into it first if missing, decoded. */
    private Bitmap fetch(String url, boolean original) {
        try {
            // A null url throws here; the catch below turns it into a null result.
            String key = FileNameGenerator.generate(url);
            DiskLruCache diskCache = getDiskCache();
            // One download per file at a time, also across loaders of the same name.
            KEY_LOCKS.putIfAbsent(key, new Object());
            synchronized (KEY_LOCKS.get(key)) {
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                // A snapshot means the file is already on disk; it is closed at once because only
                // its presence matters here.
                if (snapshot != null) {
                    snapshot.close();
                } else {
                    DiskLruCache.Editor editor = diskCache.edit(key);
                    // The download writes into value index 0; on failure abort discards the
                    // partial file, so a later request retries.
                    if (!downloader.download(url, editor.newOutputStream(0))) {
                        editor.abort();
                        return null;
                    }
                    // Commit makes the entry readable for the decodes below.
                    editor.commit();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!original) {
                // This first decode reads only the size into options and returns no pixels.
                options.inJustDecodeBounds = true;
                decode(diskCache, key, options);
                int width = ScreenMetrics.getInstance(context).screenWidth;
                int sampleSize = 1;
                // Doubles the sample size while the halved width stays at least the screen width:
                // outWidth 2000 on a 480 screen gives 2 (1000), then 4 (500), and stops before 8
                // (250), so the bitmap decodes 500 wide.
                while (options.outWidth / (sampleSize * 2) >= width) {
                    sampleSize *= 2;
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
            }
            // With original set the options are left at their defaults and the full-size image is
            // decoded.
            return decode(diskCache, key, options);
        } catch (Exception e) {
            // Any failure, including a null url or an IO error, is logged and reported as a null
            // bitmap.
            Log.e("BannerImageLoader", "load " + url + " : " + e);
            return null;
        }
    }

    private static Bitmap decode(DiskLruCache diskCache, String key, BitmapFactory.Options options) throws IOException {
        // Each decode opens its own snapshot, since a stream is read only once; finally closes it
        // even when decoding throws.
        DiskLruCache.Snapshot snapshot = diskCache.get(key);
        try {
            return BitmapFactory.decodeStream(snapshot.getInputStream(0), null, options);
        } finally {
            snapshot.close();
        }
    }

    private DiskLruCache getDiskCache() throws IOException {
        // For name img_big this is <cache dir>/img_big/original.
        File dir = new File(StorageUtil.getCacheDirectory(context, name), "original");
        synchronized (DISK_CACHES) {
            DiskLruCache diskCache = DISK_CACHES.get(dir.getPath());
            // A closed cache, e.g. after clearCache deleted it, is reopened rather than reused.
            if (diskCache == null || diskCache.isClosed()) {
                // App version 1 and one value per entry, which is why every read and write uses
                // index 0.
                diskCache = DiskLruCache.open(dir, 1, 1, DISK_CACHE_SIZE);
                DISK_CACHES.put(dir.getPath(), diskCache);
            }
            return diskCache;
        }
    }
}
