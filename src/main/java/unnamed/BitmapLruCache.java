/*
 * LRU store for BitmapCache that sizes entries in bytes and hands every removed bitmap to the
 * owner's soft-reference map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

@SuppressWarnings("all")
final class BitmapLruCache extends LruCache {

    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        final Bitmap oldBitmap = (Bitmap) oldValue;
        final SoftReference<Bitmap> reference = new SoftReference<>(oldBitmap);
        owner.softCache.put((String) key, reference);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        final Bitmap bitmap = (Bitmap) value;
        // Bytes of pixel data: a 100x100 ARGB_8888 bitmap has 400 row bytes, giving 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
