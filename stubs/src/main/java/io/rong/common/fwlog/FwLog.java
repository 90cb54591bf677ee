// Stand-in for the IM SDK's file-writing logger: levels up to 2 (error), 3 (warning), 4 (info) and
// 5 or more (debug) go to android.util.Log.
package io.rong.common.fwlog;

import android.util.Log;

public final class FwLog {
    private FwLog() {
    }

    /** Logs "key:value" pairs under the tag; never throws. */
    public static void write(int level, int type, String tag, String keys, Object... values) {
        StringBuilder text = new StringBuilder();
        String[] names = keys == null ? new String[0] : keys.split("\\|");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(i < names.length ? names[i] : "value").append(':').append(values[i]);
        }
        int priority = level <= 2 ? Log.ERROR : level == 3 ? Log.WARN : level == 4 ? Log.INFO : Log.DEBUG;
        try {
            Log.println(priority, String.valueOf(tag), text.toString());
        } catch (RuntimeException e) {
            // logging must not fail the caller
        }
    }
}
