// Stand-in for KLog (com.socks.library.KLog), which no registry serves: error-level logging
// tagged with the calling class.
package com.socks.library;

import android.util.Log;

public class KLog {

    public static void e(Object msg) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String tag = "KLog";
        if (trace.length > 1) {
            String className = trace[1].getClassName();
            tag = className.substring(className.lastIndexOf('.') + 1);
        }
        Log.e(tag, msg == null ? "null" : msg.toString());
    }
}
