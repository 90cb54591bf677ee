/*
 * Sets the app's launcher badge count by sending two launcher broadcasts: one addresses the app by
 * its launch component, the other by package name. The constructor resolves the component once,
 * and each updateBadgeCount call reuses it.
 */
package cn.quataren.npc.rce.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import io.rong.common.RLog;

/**
 * HTC 桌面的角标：广播 com.htc.launcher.action.SET_NOTIFICATION 和 UPDATE_SHORTCUT。
 */
public class HtcBadgeHandler implements IBadgeHandler {

    private static final String TAG = HtcBadgeHandler.class.getSimpleName();

    private Context context;

    private ComponentName launchComponent;

    HtcBadgeHandler(Context context) {
        this.context = context;
        // A failure here, such as the package having no launch intent, is caught and leaves
        // launchComponent null, which turns every later update into a no-op.
        try {
            launchComponent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBadgeCount(int badgeCount) {
        if (launchComponent == null) {
            return;
        }
        try {
            Intent notification = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
            // The component is sent in its short flattened form: package, a slash, then the class
            // name, with a leading dot when the class lies inside the package.
            notification.putExtra("com.htc.launcher.extra.COMPONENT", launchComponent.flattenToShortString());
            notification.putExtra("com.htc.launcher.extra.COUNT", badgeCount);
            context.sendBroadcast(notification);

            Intent shortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
            shortcut.putExtra("packagename", context.getPackageName());
            shortcut.putExtra("count", badgeCount);
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
            RLog.e(TAG, "updateBadgeCount " + e.getMessage());
        }
    }
}
