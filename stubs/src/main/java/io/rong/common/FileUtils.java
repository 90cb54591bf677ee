// Stand-in for the IM SDK's file helpers: real files in the app's folders.
package io.rong.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** The folder dir in the app's external cache (or its internal cache), created if needed. */
    public static String getCachePath(Context context, String dir) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File folder = new File(base, dir);
        folder.mkdirs();
        return folder.getPath();
    }

    /** Saves the bitmap as a PNG file dir/name; null when it cannot be written. */
    public static File convertBitmap2File(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "convertBitmap2File " + e);
            return null;
        }
    }

    /** Copies src to dirPath/fileName; null when it cannot be copied. */
    public static File copyFile(File src, String dirPath, String fileName) {
        File folder = new File(dirPath);
        folder.mkdirs();
        File target = new File(folder, fileName);
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return target;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + e);
            return null;
        }
    }
}
