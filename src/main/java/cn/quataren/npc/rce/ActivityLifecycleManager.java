/*
 * Tracks live activities and forwards Android activity lifecycle events to registered listeners. A
 * single instance, reached through getInstance, is hooked into the Application by init. From then
 * on, the platform calls its ActivityLifecycleCallbacks methods. These keep mActivityStack in
 * creation order and pass each create, start, resume, pause and stop to the matching listener
 * list. Callers query the stack with getCurrentActivity, getPreviousActivity and getActivity.
 * release unhooks the instance and empties the listener lists.
 */
package cn.quataren.npc.rce;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.rongcloud.rce.lib.log.RceLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 获取当前Activity
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityLifecycleManager.class.getSimpleName();

    private Application mApplication;
    /**
     * Holds activities in creation order, each removed on destroy. The last element is the newest
     * live activity, which need not be the one in the foreground.
     */
    private List<Activity> mActivityStack = new LinkedList<>();
    /**
     * Each listener list is walked in registration order when its event arrives.
     */
    private List<IActivityCreateCallback> mActivityCreateCallbacks = new ArrayList<>();
    private List<IActivityStartCallback> mActivityStartCallbacks = new ArrayList<>();
    private List<IActivityResumeCallback> mActivityResumeCallbacks = new ArrayList<>();
    private List<IActivityPauseCallback> mActivityPauseCallbacks = new ArrayList<>();
    private List<IActivityStoppedCallback> mActivityStoppedCallbacks = new ArrayList<>();

    /**
     * The holder class loads on the first call, so the instance is created lazily and exactly
     * once, under the JVM's class-initialization lock.
     */
    public static ActivityLifecycleManager getInstance() {
        return ActivityLifecycleManager.SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    /**
     * Must run before tracking starts; activities created earlier never enter the stack and are
     * invisible to the getters.
     */
    public void init(Context context) {
        mApplication = (Application) context.getApplicationContext();
        // Removing this instance first means a repeated init does not leave it registered twice,
        // which would add each activity to the stack twice.
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns null when no tracked activity is alive. For example, after A and then B are created,
     * this returns B and getPreviousActivity returns A. Once B is destroyed, this returns A and
     * getPreviousActivity returns null.
     */
    public Activity getCurrentActivity() {
        return mActivityStack.size() > 0 ? mActivityStack.get(mActivityStack.size() - 1) : null;
    }

    public Activity getPreviousActivity() {
        return mActivityStack.size() > 1 ? mActivityStack.get(mActivityStack.size() - 2) : null;
    }

    /**
     * Compares classes with ==, so an instance of a subclass of clazz does not match. With several
     * live instances of the class, the earliest created one is returned; with none, the result is
     * null. The cast holds because the runtime class equals clazz.
     */
    public <T extends Activity> T getActivity(Class<T> clazz) {
        T result = null;
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass() == clazz) {
                result = (T) activity;
                break;
            }
        }

        return result;
    }

    /**
     * Stops event delivery and drops every listener, but leaves mActivityStack as it is; a later
     * init hooks the instance up again.
     */
    public void release() {
        if (null != mApplication) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }

        clearActivityCreateCallback();
        clearActivityStartCallback();
        clearActivityResumeCallback();
        clearActivityPauseCallback();
        clearActivityStoppedCallback();
    }

    /**
     * Duplicates are detected by equals through contains and only logged, so a listener fires once
     * per event however often it is registered.
     */
    public void registerActivityCreateCallback(IActivityCreateCallback createCallback) {
        if (!mActivityCreateCallbacks.contains(createCallback)) {
            mActivityCreateCallbacks.add(createCallback);
        } else {
            RceLog.d(TAG, createCallback + " is already registered here.");
        }
    }

    public void unRegisterActivityCreateCallback(IActivityCreateCallback createCallback) {
        mActivityCreateCallbacks.remove(createCallback);
    }

    public void clearActivityCreateCallback() {
        mActivityCreateCallbacks.clear();
    }

    /**
     * Unlike the other register methods, this one skips the duplicate check. A listener added
     * twice is called twice per start, and remove drops only one copy per call.
     */
    public void registerActivityStartCallback(IActivityStartCallback startCallback) {
        mActivityStartCallbacks.add(startCallback);
    }

    public void unRegisterActivityStartCallback(IActivityStartCallback startCallback) {
        mActivityStartCallbacks.remove(startCallback);
    }

    public void clearActivityStartCallback() {
        mActivityStartCallbacks.clear();
    }

    public void registerActivityResumeCallback(IActivityResumeCallback resumeCallback) {
        if (!mActivityResumeCallbacks.contains(resumeCallback)) {
            mActivityResumeCallbacks.add(resumeCallback);
        } else {
            RceLog.d(TAG, resumeCallback + " is already registered here.");
        }
    }

    public void unRegisterActivityResumeCallback(IActivityResumeCallback resumeCallback) {
        mActivityResumeCallbacks.remove(resumeCallback);
    }

    public void clearActivityResumeCallback() {
        mActivityResumeCallbacks.clear();
    }

    public void registerActivityPauseCallback(IActivityPauseCallback pauseCallback) {
        if (!mActivityPauseCallbacks.contains(pauseCallback)) {
            mActivityPauseCallbacks.add(pauseCallback);
        } else {
            RceLog.d(TAG, pauseCallback + " is already registered here.");
        }
    }

    public void unRegisterActivityPauseCallback(IActivityPauseCallback pauseCallback) {
        mActivityPauseCallbacks.remove(pauseCallback);
    }

    public void clearActivityPauseCallback() {
        mActivityPauseCallbacks.clear();
    }

    public void registerActivityStoppedCallback(IActivityStoppedCallback stoppedCallback) {
        if (!mActivityStoppedCallbacks.contains(stoppedCallback)) {
            mActivityStoppedCallbacks.add(stoppedCallback);
        } else {
            RceLog.d(TAG, stoppedCallback + " is already registered here.");
        }
    }

    public void unRegisterActivityStoppedCallback(IActivityStoppedCallback stoppedCallback) {
        mActivityStoppedCallbacks.remove(stoppedCallback);
    }

    public void clearActivityStoppedCallback() {
        mActivityStoppedCallbacks.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity is added before listeners run, so a create listener already sees it as
        // getCurrentActivity.
        mActivityStack.add(activity);
        for (IActivityCreateCallback createCallback : mActivityCreateCallbacks) {
            createCallback.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IActivityStartCallback startCallback : mActivityStartCallbacks) {
            startCallback.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IActivityResumeCallback resumeCallback : mActivityResumeCallbacks) {
            resumeCallback.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActivityPauseCallback pauseCallback : mActivityPauseCallbacks) {
            pauseCallback.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IActivityStoppedCallback stoppedCallback : mActivityStoppedCallbacks) {
            stoppedCallback.onActivityStopped(activity);
        }
    }

    /**
     * No listener list exists for this event, so it changes nothing.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by equality; an activity that was never added, such as one created before init,
        // is simply not found.
        mActivityStack.remove(activity);
    }

    /**
     * Each listener interface has one method, called with the activity whose event fired.
     */
    public interface IActivityCreateCallback {
        void onActivityCreate(Activity activity);
    }

    public interface IActivityStartCallback {
        void onActivityStart(Activity activity);
    }

    public interface IActivityResumeCallback {
        void onActivityResume(Activity activity);
    }

    public interface IActivityPauseCallback {
        void onActivityPause(Activity activity);
    }

    public interface IActivityStoppedCallback {
        void onActivityStopped(Activity activity);
    }
}
