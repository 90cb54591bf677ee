// Stand-in for the IM SDK's file-writing logger: levels 0 (error) to 4 (verbose) go to android.util.Log.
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
        int priority = level <= 0 ? Log.ASSERT : level == 1 ? Log.ERROR : level == 2 ? Log.WARN : level == 3 ? Log.INFO : Log.DEBUG;
        try {
            Log.println(priority, String.valueOf(tag), text.toString());
        } catch (RuntimeException e) {
            // logging must not fail the caller
        }
    }
}
