/*
 * Two-level bitmap cache for the image loader: a strong LRU cache measured in bytes, backed by a
 * map of soft references that BitmapLruCache fills with the entries it drops. getBitmap looks in
 * the LRU first and then in the soft map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;

@SuppressWarnings("all")
public final class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache instance;

    private LruCache<String, Bitmap> memoryCache;

    HashMap<String, SoftReference<Bitmap>> softCache;

    public static BitmapCache getInstance() {
        if (instance == null) instance = new BitmapCache();
        return instance;
    }

    private BitmapCache() {
        // An eighth of the maximum heap in bytes; a 64 MB limit gives 8,388,608, in the same units
        // that sizeOf reports.
        final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        memoryCache = new BitmapLruCache(this, cacheSize);
        softCache = new HashMap<>();
    }

    @Override
    public final Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null && softCache.containsKey(url)) {
            bitmap = softCache.get(url).get();
            if (bitmap == null) {
                // A cleared reference is removed so later lookups skip it.
                softCache.remove(url);
            }
        }
        return bitmap;
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        // Skips the insert when the bitmap is already held, even only in the soft map, so such a
        // hit is not moved back into the LRU.
        if (getBitmap(url) == null) {
            memoryCache.put(url, bitmap);
        }
    }
}
