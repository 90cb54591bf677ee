/*
 * Formats message timestamps for chat screens. It chooses a pattern by how many calendar days
 * separate the time from now, using Chinese labels and Locale.CHINA formatting.
 */
package cn.quataren.npc.rce.ui.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天界面的时间显示。
 */
public class RceDateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 and Saturday is 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 会话列表、搜索结果里的时间：今天为“HH:mm”，昨天为“昨天”，本周内为星期几，
     * 今年为“M月d日”，更早为“yyyy/M/d”。
     */
    public static String getConversationListFormatDate(long time, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // A time later than now gives a negative count and skips straight to the year test.
        int days = daysBetween(then, now);
        if (days == 0) {
            return format("HH:mm", time);
        } else if (days == 1) {
            return "昨天";
        } else if (days > 1 && days < 7 && then.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
            return WEEK_DAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("M月d日", time);
        }
        return format("yyyy/M/d", time);
    }

    /**
     * 一天之内的时刻，“HH:mm”。
     */
    public static String getTimeString(long time, Context context) {
        return format("HH:mm", time);
    }

    private static String format(String pattern, long time) {
        // A fresh SimpleDateFormat per call avoids sharing one instance, since the class is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 两个时刻相隔的自然日数，then 在 now 之前为正。 */
    private static int daysBetween(Calendar then, Calendar now) {
        Calendar a = (Calendar) then.clone();
        Calendar b = (Calendar) now.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Both calendars are truncated to midnight first. Rounding absorbs days of 23 or 25 hours
        // around daylight-saving changes; for example, 23 hours gives 0.96, which rounds to 1.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24d * 3600 * 1000));
    }
}
