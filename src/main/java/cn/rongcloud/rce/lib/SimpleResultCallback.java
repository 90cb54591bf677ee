/*
 * Adapts Callback so that results reach the UI thread: both final methods post to TaskManager's UI
 * handler, where subclasses must handle success and may override the failure hook. Failures are
 * also logged at error level before posting.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.log.RceLog;

public abstract class SimpleResultCallback<T> implements Callback<T> {

    private static final String TAG = "SimpleResultCallback";

    @Override
    public final void onSuccess(final T t) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(t);
            }
        });
    }

    @Override
    public final void onFail(final RceErrorCode errorCode) {
        RceLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public abstract void onSuccessOnUiThread(T t);

    /**
     * Empty by default, so unless a subclass overrides it, a failure is only logged.
     */
    public void onFailOnUiThread(RceErrorCode errorCode) {
    }
}
