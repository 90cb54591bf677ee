// Stand-in for the IM SDK's system helpers.
package io.rong.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class SystemUtils {
    private SystemUtils() {
    }

    /** True unless one of the app's processes is in the foreground. */
    public static boolean isInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }
}
