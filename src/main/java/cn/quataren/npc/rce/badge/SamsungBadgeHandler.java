/*
 * Sets the app's launcher badge count with one broadcast that names the package, the launch
 * activity class and the count. The class name is resolved once in the constructor and reused by
 * each updateBadgeCount call.
 */
package cn.quataren.npc.rce.badge;

import android.content.Context;
import android.content.Intent;

import io.rong.common.RLog;

/**
 * 三星桌面的角标：广播 android.intent.action.BADGE_COUNT_UPDATE。
 */
public class SamsungBadgeHandler implements IBadgeHandler {

    private static final String TAG = SamsungBadgeHandler.class.getSimpleName();

    private Context context;

    private String launchClassName;

    SamsungBadgeHandler(Context context) {
        this.context = context;
        try {
            // Without a launch intent the chained call throws and is caught, leaving
            // launchClassName null so that updates do nothing.
            launchClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBadgeCount(int badgeCount) {
        if (launchClassName == null) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launchClassName);
            intent.putExtra("badge_count", badgeCount);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Send failures are only logged, so callers get no signal that the badge was not
            // changed.
            RLog.e(TAG, "updateBadgeCount " + e.getMessage());
        }
    }
}
