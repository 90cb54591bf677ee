/*
 * Thin static wrappers that pass a tag and message to FwLog.write. Each wrapper fixes its own
 * level number, and all of them share one fixed second argument and the key "content".
 */
package cn.rongcloud.rce.lib.log;

import io.rong.common.fwlog.FwLog;

public class RceLog {


    public static void i(String tag, String msg) {
        log(tag, msg, 4);
    }

    public static void w(String tag, String msg) {
        log(tag, msg, 3);
    }

    public static void d(String tag, String msg) {
        log(tag, msg, 5);
    }

    public static void e(String tag, String msg) {
        log(tag, msg, 2);
    }

    private static void log(String tag, String msg, int level) {
        FwLog.write(level, 1024, tag, "content", msg);
    }
}
