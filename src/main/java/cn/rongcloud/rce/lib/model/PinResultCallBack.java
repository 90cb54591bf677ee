/*
 * Callback base that passes progress, success and failure reports to the UI handler from
 * TaskManager. The matching OnUiThread hooks then run on that handler rather than on the reporting
 * thread, and only the success hook must be overridden.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;

public abstract class PinResultCallBack {

    /**
     * Each report posts its own Runnable, so the hook runs later and the caller returns at once.
     */
    public void onProgress(final int progress) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressOnUiThread(progress);
            }
        });
    }

    public void onSuccess() {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread();
            }
        });
    }

    public void onFail(final RceErrorCode errorCode) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public void onProgressOnUiThread(final int progress) {
    }

    public abstract void onSuccessOnUiThread();

    public void onFailOnUiThread(final RceErrorCode errorCode) {
    }
}
