// Stand-in for the IM SDK's logger: writes to android.util.Log.
package io.rong.common;

import android.util.Log;

public final class RLog {
    private RLog() {
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }
}
