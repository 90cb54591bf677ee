// Stand-in for the IM SDK's UI kit: formats a time as "yyyy-MM-dd HH:mm".
package io.rong.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatData(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
