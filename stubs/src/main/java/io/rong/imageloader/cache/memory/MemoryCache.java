// Stand-in for the IM SDK's image loader: decoded bitmaps by key (see MemoryCacheUtils.generateKey).
package io.rong.imageloader.cache.memory;

import android.graphics.Bitmap;

public interface MemoryCache {
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    Bitmap remove(String key);

    void clear();
}
