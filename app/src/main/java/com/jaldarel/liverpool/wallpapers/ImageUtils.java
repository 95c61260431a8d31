package com.jaldarel.liverpool.wallpapers;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Bitmap helpers for the photo screen: the shared in-memory cache and scaling to the texture
 * limits.
 */
public final class ImageUtils {

    /**
     * Created on first use and kept for the life of the process. The null check is not
     * synchronized.
     */
    private static ImageLoader.ImageCache bitmapCache = null;

    /**
     * The one in-memory cache, an eighth of the heap.
     */
    public static ImageLoader.ImageCache getBitmapCache() {
        if (null == bitmapCache) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counted in bytes to match the limit. For example, a 1920 by 1080 ARGB_8888
                    // bitmap has 7680-byte rows and costs 8,294,400.
                    return value.getRowBytes() * value.getHeight();
                }
            };
            bitmapCache = new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            };
        }
        return bitmapCache;
    }

    /**
     * Returns the bitmap itself when it fits within TextureSizeLimits, else a scaled copy with the
     * same aspect ratio. The original is left as it is, since the loader's cache keeps it.
     */
    public static Bitmap scaleDown(Bitmap bitmap) {
        // For example, limits of 4096 by 4096 and an 8192 by 2048 bitmap give min(0.5, 2.0) = 0.5,
        // so the result is 4096 by 1024.
        final float scale = Math.min((float) TextureSizeLimits.maxBitmapWidth / bitmap.getWidth(),
                (float) TextureSizeLimits.maxBitmapHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Each side is kept at least one pixel. For example, a 10000 by 1 strip scaled by 0.4096
        // would round its height to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
