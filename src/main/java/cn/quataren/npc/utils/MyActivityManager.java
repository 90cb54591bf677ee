/*
 * Process-wide holder for one Activity, weakly referenced so that holding it never keeps a
 * finished Activity alive.
 */
package cn.quataren.npc.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前在前台的 Activity（由 AppApplication 在 onActivityResumed 时设置）
 */
public class MyActivityManager {

    private static final MyActivityManager sInstance = new MyActivityManager();
    /**
     * Null until setCurrentActivity is first called.
     */
    private WeakReference<Activity> mCurrentActivity;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        // Returns null when nothing was set yet or the Activity has been garbage-collected.
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }
}
