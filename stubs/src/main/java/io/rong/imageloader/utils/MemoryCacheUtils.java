// Stand-in for the IM SDK's image loader: memory cache keys.
package io.rong.imageloader.utils;

import io.rong.imageloader.core.assist.ImageSize;

public final class MemoryCacheUtils {
    private MemoryCacheUtils() {
    }

    /** The key of the URI's bitmap decoded for the given size. */
    public static String generateKey(String imageUri, ImageSize size) {
        return imageUri + "_" + size.getWidth() + "x" + size.getHeight();
    }
}
