/*
 * Error logging under one fixed tag; the two-argument form falls back to that tag when none is
 * given.
 */
package symeto.appdataanalysis.util;

import android.util.Log;

/**
 * 统计模块的日志。
 */
public class MyLog {
    private static final String TAG = "appdataanalysis";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, msg);
    }
}
