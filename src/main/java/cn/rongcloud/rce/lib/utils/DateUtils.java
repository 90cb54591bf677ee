/*
 * Provides one helper that shifts a formatted time string by a number of minutes, going through
 * Calendar.
 */
package cn.rongcloud.rce.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    /**
     * 把 time（按 format 解析）加上 minutes 分钟后，再按 format 输出，跨过零点时回到当天的时刻，
     * 如 "23:30:00" 加 60 分钟得 "00:30:00"。time 无法解析时原样返回。
     */
    public static String addMinutes(String time, int minutes, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing a time-only format gives a date on the epoch day, so only the fields in
            // format survive the round trip. That is how a result past midnight wraps back to an
            // early time.
            calendar.setTime(dateFormat.parse(time));
            calendar.add(Calendar.MINUTE, minutes);
            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            return time;
        }
    }
}
