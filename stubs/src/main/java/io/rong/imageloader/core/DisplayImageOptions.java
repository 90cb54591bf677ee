// Stand-in for the IM SDK's image loader: how one image is loaded.
package io.rong.imageloader.core;

import android.graphics.Bitmap;

public class DisplayImageOptions {
    final boolean resetViewBeforeLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final Object extraForDownloader;

    private DisplayImageOptions(Builder builder) {
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        extraForDownloader = builder.extraForDownloader;
    }

    /**
     * This turns on both memory and disk caching, unlike the library's createSimple, which builds
     * the plain defaults with both caches off.
     */
    static DisplayImageOptions createSimple() {
        return new Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static class Builder {
        private boolean resetViewBeforeLoading;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private Object extraForDownloader;

        public Builder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        /** Handed to the ImageDownloader's getStream with the URI. */
        public Builder extraForDownloader(Object extra) {
            extraForDownloader = extra;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
