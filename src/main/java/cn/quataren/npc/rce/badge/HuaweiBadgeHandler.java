package cn.quataren.npc.rce.badge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import io.rong.common.RLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HuaweiBadgeHandler implements IBadgeHandler {

    private static final String TAG = HuaweiBadgeHandler.class.getSimpleName();

    private Context context;

    private String packageName;

    private String launchClassName;

    private boolean isSupportedBade = false;

    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    HuaweiBadgeHandler(Context context) {
        this.context = context;
        try {
            packageName = context.getPackageName();
            launchClassName = context.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBadgeCount(int badgeCount) {
        checkIsSupportedByVersion();
        if (isSupportedBade) {
            ChangeBadgeRunnable runnable = new ChangeBadgeRunnable(badgeCount);
            executorService.submit(runnable);
        }
    }

    private void checkIsSupportedByVersion() {
        if (launchClassName == null) {
            isSupportedBade = false;
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.huawei.android.launcher", 0);
                if (packageInfo.versionCode >= 63025) {
                    isSupportedBade = true;
                }
                RLog.d(TAG, "checkIsSupportedByVersion versionCode " + packageInfo.versionCode + " isSupportedBade: " + isSupportedBade);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChangeBadgeRunnable implements Runnable {

        private int count;

        ChangeBadgeRunnable(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            try {
                Bundle localBundle = new Bundle();
                localBundle.putString("package", packageName);
                localBundle.putString("class", launchClassName);
                localBundle.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
