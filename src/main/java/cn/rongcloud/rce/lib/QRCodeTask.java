/*
 * Sends QR-code login requests and a kick-off request to the server, and reduces each reply to a
 * boolean result. Each of the four calls posts through the dispatcher's HTTP client. Any success
 * reply becomes onSuccess(true) whatever its body, and failures pass the error code through
 * unchanged. The three token calls put the token into the request path.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

public class QRCodeTask extends ITask {

    /**
     * 验证二维码是否失效
     */
    private static final String VERIFY_TOKEN = "/user/qrcode/login/verify/%s";

    /**
     * 重置二维码, 使原有二维码失效
     */
    private static final String RESET_TOKEN = "/user/qrcode/login/reset/%s";

    /**
     * 确认登录操作
     */
    private static final String CONFIRM_LOGIN = "/user/qrcode/login/confirm/%s";

    /**
     * 踢人下线
     */
    private static final String KICK_OFF = "/user/kickoff";

    private QRCodeTask() {
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class SingleTonHolder {
        private static QRCodeTask sIns = new QRCodeTask();
    }

    public static QRCodeTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Adds nothing to the base initialisation.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
    }

    /**
     * 验证二维码是否失效
     * @param token
     * @param callback
     */
    public void verifyToken(String token, final BooleanResultCallback callback) {
        String url = String.format(VERIFY_TOKEN, token);
        // Logs the path template, not the formatted URL, so the token itself is not written to the
        // log.
        RceLog.e(TAG, VERIFY_TOKEN);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo baseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 重置二维码, 使原有二维码失效
     * @param token
     * @param callback
     */
    public void resetToken(String token, final BooleanResultCallback callback) {
        String url = String.format(RESET_TOKEN, token);
        RceLog.e(TAG, RESET_TOKEN);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 确认登录操作
     * @param token
     * @param callback
     */
    public void confirmLogin(String token, final BooleanResultCallback callback) {
        String url = String.format(CONFIRM_LOGIN, token);
        RceLog.e(TAG, CONFIRM_LOGIN);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 踢人下线
     * @param type
     * @param callback
     */
    public void kickOff(int type, final BooleanResultCallback callback) {
        // The type is sent as the only entry of the parameter map, under the key "type", and the
        // path carries no id.
        Map<String, Integer> params = new HashMap<>();
        params.put("type", type);
        taskDispatcher.getHttpClientHelper().post(KICK_OFF, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo baseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }
}
