package cn.quataren.npc.rce.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import io.rong.common.RLog;

public class BadgeHandler implements IBadgeHandler {

    private static final String TAG = BadgeHandler.class.getSimpleName();

    public static final String TOTAL_UNREAD_COUNT = "total_unread_count";

    public static final String UNREAD_COUNT = "unread_count";

    private static SharedPreferences sp;

    private static SharedPreferences.Editor editor;

    private static IBadgeHandler badgeHandler;

    private BadgeHandler() {}

    private static class SingletonHolder {
        static BadgeHandler INSTANCE = new BadgeHandler();
    }

    public static BadgeHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void init(Context context) {
        sp = context.getSharedPreferences(TOTAL_UNREAD_COUNT, Context.MODE_PRIVATE);
        editor = sp.edit();
        RLog.d(TAG, "Build.MANUFACTURER: " + Build.MANUFACTURER);
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            badgeHandler = new HuaweiBadgeHandler(context);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            badgeHandler = new VivoBadgeHandler(context);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            badgeHandler = new SamsungBadgeHandler(context);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            badgeHandler = new HtcBadgeHandler(context);
        }
    }

    @Override
    public void updateBadgeCount(int badgeCount) {
        if (badgeHandler != null) {
            RLog.d(TAG, "updateBadgeCount " + badgeCount);
            badgeHandler.updateBadgeCount(badgeCount);
        }
        if (editor != null) {
            editor.putInt(UNREAD_COUNT, badgeCount);
            editor.commit();
        }
    }

    public void updatePushMessageCount() {
        if (editor != null) {
            int count = sp.getInt(UNREAD_COUNT, 0) + 1;
            editor.putInt(UNREAD_COUNT, count);
            editor.commit();
            updateBadgeCount(count);
        }
    }

}
