// Stand-in for the IM SDK's UI kit: the times the kit's lists show.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.R;

public class RongDateUtils {

    /** Today "HH:mm", yesterday "昨天", this year "M月d日", earlier "yyyy/M/d". */
    public static String getConversationListFormatDate(long time, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (sameDay(now, then)) {
            return format("HH:mm", time);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return context.getString(R.string.rc_yesterday);
        }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? format("M月d日", time) : format("yyyy/M/d", time);
    }

    /** As the list's date, with the time of day after it unless it is today's. */
    public static String getConversationFormatDate(long time, Context context) {
        String date = getConversationListFormatDate(time, context);
        return sameDay(Calendar.getInstance(), calendar(time)) ? date : date + " " + format("HH:mm", time);
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
