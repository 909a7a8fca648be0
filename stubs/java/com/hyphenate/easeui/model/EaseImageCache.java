// Stand-in for EaseUI (com.hyphenate.easeui.model), written from the app's calls.
package com.hyphenate.easeui.model;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One shared LRU bitmap cache holding an eighth of the heap, in kilobytes.
 */
public class EaseImageCache {
    private static final EaseImageCache INSTANCE = new EaseImageCache();

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };

    public static EaseImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public Bitmap put(String key, Bitmap bitmap) {
        return cache.put(key, bitmap);
    }
}
