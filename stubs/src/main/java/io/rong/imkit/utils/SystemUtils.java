// Stand-in for the IM SDK's UI kit: the app's name as the launcher shows it.
package io.rong.imkit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SystemUtils {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }
}
