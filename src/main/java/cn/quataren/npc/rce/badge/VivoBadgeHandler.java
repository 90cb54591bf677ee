/*
 * Updates the launcher badge through a single broadcast carrying package name, launch class name
 * and count. The class name is looked up once at construction and then reused by every update.
 */
package cn.quataren.npc.rce.badge;

import android.content.Context;
import android.content.Intent;

import io.rong.common.RLog;

/**
 * vivo 桌面的角标：广播 launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM。
 */
public class VivoBadgeHandler implements IBadgeHandler {

    private static final String TAG = VivoBadgeHandler.class.getSimpleName();

    private Context context;

    private String launchClassName;

    VivoBadgeHandler(Context context) {
        this.context = context;
        try {
            // If the launch intent or its component is missing, the exception is caught and
            // launchClassName stays null, so the guard in updateBadgeCount skips all broadcasts.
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
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launchClassName);
            intent.putExtra("notificationNum", badgeCount);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Errors while sending are logged and swallowed; the method returns normally either
            // way.
            RLog.e(TAG, "updateBadgeCount " + e.getMessage());
        }
    }
}
