/*
 * Turns epoch-millisecond timestamps into date strings with one of three fixed patterns, all
 * through the shared format helper.
 */
package cn.quataren.npc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒时间戳格式化
 */
public class DateUtils {

    /**
     * 例如 2019-03-08
     */
    public static String parseLongTime_yyyMMdd(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 例如 2019-03-08 14:30
     */
    public static String parseLongTime_yyyy_MM_dd_HH_mm(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 例如 2019.03.08 14:30
     */
    public static String parseLongTime_yyyy_MM_dd_HH_mm_point(long time) {
        return format(time, "yyyy.MM.dd HH:mm");
    }

    private static String format(long time, String pattern) {
        // A fresh SimpleDateFormat on every call means no formatter is shared between threads. It
        // uses the device's default time zone, so 0 gives "1970-01-01 08:00" on a UTC+8 device.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
