/*
 * Carries a Boolean result over to the UI thread. Results and failures are both re-posted to the
 * UI handler: true goes to onTrueOnUiThread, and false or an error goes to onFalseOnUiThread,
 * which subclasses may leave empty.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.log.RceLog;

public abstract class BooleanResultCallback implements Callback<Boolean> {

    private static final String TAG = "BooleanResultCallback";

    @Override
    public final void onSuccess(final Boolean result) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if(result) {
                    onTrueOnUiThread();
                } else {
                    // A false result from the server arrives with SUCCESS as its code, which tells
                    // it apart from a failed request.
                    onFalseOnUiThread(RceErrorCode.SUCCESS);
                }
            }
        });
    }

    @Override
    public final void onFail(final RceErrorCode errorCode) {
        RceLog.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFalseOnUiThread(errorCode);
            }
        });
    }

    public abstract void onTrueOnUiThread();

    public void onFalseOnUiThread(RceErrorCode errorCode) {
    }
}
