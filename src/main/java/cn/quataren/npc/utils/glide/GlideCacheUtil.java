/*
 * Reports and clears Glide's image cache through a single shared instance. getCacheSize walks the
 * photo cache directory recursively and formats the total; clearImageAllCache clears disk and
 * memory caches on their required threads.
 */
package cn.quataren.npc.utils.glide;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 图片缓存的大小与清除
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil sInstance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return sInstance;
    }

    /**
     * 清除磁盘缓存（后台线程）和内存缓存（主线程）
     */
    public void clearImageAllCache(final Context context) {
        // The application context is kept for the worker thread, so no Activity is held by it.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's clearDiskCache must not run on the main thread, hence the new thread.
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
        // clearMemory must run on the main thread. Called from any other thread, only the disk
        // cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        }
    }

    /**
     * @return 磁盘缓存大小，例如 "0M"、"12.35MB"
     */
    public String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context.getApplicationContext());
        // A null cache directory counts as size 0, which formats as "0M".
        return formatSize(dir == null ? 0 : folderSize(dir));
    }

    /**
     * Adds up the lengths of all files under file, recursing into subdirectories; unreadable
     * directories add 0.
     */
    private long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(double size) {
        double kb = size / 1024;
        // Anything under 1 KB reports "0M". Example: 12950000 bytes is 12646.48 KB and 12.35 MB,
        // so it prints "12.35MB".
        if (kb < 1) {
            return "0M";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // BigDecimal with HALF_UP rounds to two places and toPlainString avoids exponent
            // notation.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
