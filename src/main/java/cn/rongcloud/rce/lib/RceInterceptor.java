/*
 * Reacts to error codes from HTTP calls: USER_NO_LOGIN and USER_UNAUTHORIZED make the dispatcher
 * log in again for an expired login, and every other code is ignored.
 */
package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

/**
 * Http 错误拦截器
 */
public class RceInterceptor {

    private static final String TAG = RceInterceptor.class.getSimpleName();

    private TaskDispatcher dispatcher;

    public void intercept(HttpClientHelper clientHelper, RceErrorCode errorCode) {
        switch (errorCode) {
            // 未登录或未授权时重新登录
            case USER_NO_LOGIN:
            case USER_UNAUTHORIZED:
                RceLog.d(TAG, "intercept : " + errorCode);
                dispatcher.reLogin(ITask.ReLoginType.TYPE_LOGIN_EXPIRED);
                break;

        }
    }


    /**
     * Must be called before intercept receives one of those two codes, since intercept calls
     * reLogin on this field.
     */
    void setDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
