/*
 * Hands out one lazily built singleton that stores Bitmaps by URL in an LruCache, in the form
 * Volley's ImageLoader expects of a cache.
 */
package pn.willapp.giaiapp1.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * One memory cache of pictures for every ImageLoader of the app, sized to an eighth of the heap.
 */
public class LruImageCache implements ImageCache {
    private static LruImageCache lruImageCache;
    private LruCache<String, Bitmap> mMemoryCache;

    private LruImageCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is in bytes because sizeOf returns each bitmap's byte count. With a 256 MB
        // heap the cache holds 32 MB before it evicts the least recently used bitmap.
        mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * synchronized stops two threads from each building an instance on first use.
     */
    public static synchronized LruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new LruImageCache();
        }
        return lruImageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
