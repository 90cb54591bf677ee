/*
 * Handles the account side of the client. It covers password and cached login, refreshing the
 * token and the session, logout, password reset and change, verification codes, visitor
 * registration and server info, each sent as a request through the dispatcher's HTTP helper. Login
 * results go to the task dispatcher. The ITask hooks overridden here pass login, connect, re-login
 * and inactive events to the registered LoginStateObservers by posting to the UI handler. Two
 * pieces of state are shared across calls: reLoginType, the reason the user must sign in again,
 * and loginStatuses, filled from login responses and patched by presence messages. onInit must run
 * first, because the request builders read the stored context.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.InactiveCommandMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.RefreshTokenInfo;
import cn.rongcloud.rce.lib.model.RegisterInfo;
import cn.rongcloud.rce.lib.model.ServerInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.VerificationCodeInfo;
import cn.rongcloud.rce.lib.model.VerifyCodeInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DeviceInfoUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.LangUtils;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AuthTask extends ITask {
    private Context context;
    /**
     * Presence entries from the latest login or login-refresh response. It is null until one
     * succeeds or a presence update arrives, and it is then changed in place by
     * updateLoginStatuses.
     */
    private List<LoginInfo.LoginStatusEntity> loginStatuses;

    /**
     * Iterated only inside runnables posted to the UI handler, while add, remove and clear change
     * it directly on the caller's thread.
     */
    private List<LoginStateObserver> loginStateObservers = new ArrayList<>();
    /**
     * Why the session must be set up again. onReLogin sets it, and onInactive sets it to
     * TYPE_ACCOUNT_DISABLE. onLoginSuccess, login, loginWithCache and clearReloginType reset it to
     * null.
     */
    private ITask.ReLoginType reLoginType;

    /**
     * Private, so the only instance is the one held by SingleTonHolder.
     */
    private AuthTask() {
    }
    public ITask.ReLoginType getReLoginType() {
        return reLoginType;
    }

    /**
     * Resets the reason to null, the same state that a successful login leaves behind.
     */
    public void clearReloginType() {
        reLoginType = null;
    }

    public static AuthTask getInstance() {
        return AuthTask.SingleTonHolder.sIns;
    }

    /**
     * Result type used by internalLogin and internalRefreshLogin. onFail also receives the
     * LoginInfo that the HTTP helper parsed alongside the error code.
     */
    public interface LoginCallback {

        void onSuccess(LoginInfo loginInfo);

        void onFail(RceErrorCode errorCode, LoginInfo loginInfo);
    }

    /**
     * Every hook that notifies observers posts its loop to the UI handler, so each of these
     * callbacks runs on the UI thread.
     */
    public interface LoginStateObserver extends ITaskObserver {

        void onLoginSuccess();

        void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo);

        void onConnectSuccess();

        void onReLogin(ITask.ReLoginType type);

        void onInactive();
    }

    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        this.context = context;

        // Registering this message type lets the IM layer build InactiveCommandMessage contents,
        // which the router below tests for.
        RongIM.registerMessageType(InactiveCommandMessage.class);
        // Both command types it recognises count as handled, even when a status update leads to no
        // action. Every other message returns false and is left to other routers.
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(final Message message, int i) {
                boolean handled = false;
                if (message.getContent() instanceof InactiveCommandMessage) {
                    handled = true;
                    taskDispatcher.inactive();
                } else if (message.getContent() instanceof UpdateStatusMessage) {
                    handled = true;
                    UpdateStatusMessage content = (UpdateStatusMessage) message.getContent();
                    UpdateStatusMessage.CommandType type = content.getCommandType();
                    // A password change forces a re-login only when the command's version is newer
                    // than the last login time and the flag is set. For example, lastLoginTime
                    // 1000 with version 1500 and the flag true gives TYPE_PASSWORD_CHANGED, while
                    // version 900 is ignored. Missing keys read as 0 and false, so without the
                    // flag no re-login ever happens.
                    if (type == UpdateStatusMessage.CommandType.Password_Updated) {
                        SharedPreferences sp = context.getSharedPreferences("RceSp", Context.MODE_PRIVATE);
                        long lastLoginTime = sp.getLong("lastLoginTime", 0);
                        boolean isFirstResetPwd = sp.getBoolean("isFirstResetPwd", false);
                        if (content.getVersion() > lastLoginTime && isFirstResetPwd) {
                            taskDispatcher.reLogin(ReLoginType.TYPE_PASSWORD_CHANGED);
                        }
                    }
                }
                return handled;
            }
        });
    }

    @Override
    public void onLoginSuccess(String token, StaffInfo myInfo) {
        // The observer loop is only queued here. The reset of reLoginType below runs on the
        // caller's thread without waiting for that loop.
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver l : loginStateObservers) {
                    l.onLoginSuccess();
                }
            }
        });
        reLoginType = null;
    }

    @Override
    public void onLoginFail(final RceErrorCode errorCode, final LoginInfo loginInfo) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver l : loginStateObservers) {
                    l.onLoginFailure(errorCode, loginInfo);
                }
            }
        });
    }

    @Override
    public void onConnectSuccess(String userId) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver l : loginStateObservers) {
                    l.onConnectSuccess();
                }
            }
        });
    }

    @Override
    public void onReLogin(final ReLoginType type) {
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver l : loginStateObservers) {
                    l.onReLogin(type);
                }
            }
        });
        // The field is set on the calling thread, not inside the posted runnable that tells the
        // observers.
        reLoginType = type;
    }

    @Override
    public void onInactive() {
        // Cached data is wiped before the observers' notification is even queued.
        CacheTask.getInstance().clearAllCache();
        taskDispatcher.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                for (LoginStateObserver l : loginStateObservers) {
                    l.onInactive();
                }
            }
        });
        // Records a disabled account as the re-login reason, so later getReLoginType calls report
        // it.
        reLoginType = ReLoginType.TYPE_ACCOUNT_DISABLE;
    }

    /**
     * Posts to the refresh endpoint with no body parameters and hands only the token string from
     * the reply to the callback. A null callback is allowed.
     */
    public void refreshToken(final SimpleResultCallback<String> callback) {
        taskDispatcher.getHttpClientHelper().post(USER_REFRESH_TOKEN,
                new HttpClientHelper.Callback<RefreshTokenInfo>() {
                    @Override
                    public void onSuccess(RefreshTokenInfo gsonRefreshTokenInfo) {
                        if(callback != null) {
                            callback.onSuccess(gsonRefreshTokenInfo.getToken());
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if(callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
    }

    /**
     * Restores a session from the cached account, token and device id without asking for a
     * password. The database for the cached user id is prepared first, because the current staff
     * record is read straight after, and the log below treats a null record as missing from the
     * database.
     */
    public void loginWithCache() {
        RceLog.i(TAG, "loginWithCache");
        String account = CacheTask.getInstance().getAccount();
        String token = CacheTask.getInstance().getToken();
        String deviceId = CacheTask.getInstance().getDeviceId();
        taskDispatcher.initDBIfNeed(CacheTask.getInstance().getUserId());
        StaffInfo myStaff = taskDispatcher.getCurrentUserInfo();
        reLoginType = null;
        // When a staff record exists, loginSuccess runs at once with the cached token. The
        // login_refresh request runs alongside it: on success it only replaces loginStatuses,
        // posts them on the EventBus and records the refresh time, and a failure is only logged.
        if(myStaff != null) {
            internalRefreshLogin(account, deviceId, LoginStatus.LOGIN_STATUS.online, new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    loginStatuses = loginInfo.getLoginStatus();
                    EventBus.getDefault().post(new Event.LoginStatusEvent(loginStatuses));
                    CacheTask.getInstance().cacheRefreshTime();
                    RceLog.i(TAG, "internalRefreshLogin : " + loginStatuses);
                }

                @Override
                public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                    RceLog.e(TAG, "internalRefreshLogin : " + errorCode);
                }
            });
            taskDispatcher.loginSuccess(token, myStaff, true);
        } else {
            RceLog.w(TAG, "can not get myStaff from db, db upgrade maybe. need relogin");
            taskDispatcher.reLogin(ReLoginType.TYPE_NOT_LOGIN);
        }
    }

    /**
     * Builds the same body as internalLogin but without the password and posts it to
     * login_refresh. The agent map gives the platform and device id, and device_info describes the
     * app, OS, device, network, time zone and carrier.
     */
    private void internalRefreshLogin(String account, String deviceId, LoginStatus.LOGIN_STATUS status, final LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);

        Map<String, String> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        params.put("agent", agent);

        // The enum constant's name is sent as is, so LOGIN_STATUS.online becomes "online".
        params.put("status", status.name());

        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        // Only an exact match with the LOCALE_CHINA value yields "zh-CN". Any other app language
        // is reported as "en-US".
        deviceInfo.put("app_language", LangUtils.getCurrentLanguage(context).value().equals(LangUtils.RCLocale.LOCALE_CHINA.value()) ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        deviceInfo.put("operator", DeviceInfoUtils.getProvidersName(context));
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        params.put("device_info", deviceInfo);

        taskDispatcher.getHttpClientHelper().post(USER_LOGIN_REFRESH, params,
                new HttpClientHelper.ResultCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo internalLoginInfo) {
                        if (callback != null) {
                            callback.onSuccess(internalLoginInfo);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                        if (callback != null) {
                            callback.onFail(errorCode, loginInfo);
                        }
                    }
                });
    }

    /**
     * Password login request. Apart from the password field and the USER_LOGIN endpoint, its body
     * matches internalRefreshLogin, so keep the two builders in step when the body changes.
     */
    private void internalLogin(String account, String password, LoginStatus.LOGIN_STATUS status, String deviceId, final LoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);

        Map<String, String> agent = new HashMap<>();
        agent.put("platform", "Android");
        agent.put("device_id", deviceId);
        params.put("agent", agent);

        params.put("status", status.name());

        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("app_version", DeviceInfoUtils.getVersionName(context));
        deviceInfo.put("app_version_code", DeviceInfoUtils.getVersionCode(context));
        deviceInfo.put("app_language", LangUtils.getCurrentLanguage(context).value().equals(LangUtils.RCLocale.LOCALE_CHINA.value()) ? "zh-CN" : "en-US");
        deviceInfo.put("os_version", DeviceInfoUtils.getBuildVersion());
        deviceInfo.put("device_name", DeviceInfoUtils.getPhoneBrand());
        deviceInfo.put("device_model", DeviceInfoUtils.getPhoneModel());
        deviceInfo.put("network", DeviceInfoUtils.getCurrentNetType(context));
        deviceInfo.put("timezone", DeviceInfoUtils.getCurrentTimeZone());
        deviceInfo.put("operator", DeviceInfoUtils.getProvidersName(context));
        deviceInfo.put("imei", DeviceUtils.getDeviceId(context));
        deviceInfo.put("package_name", context.getPackageName());
        params.put("device_info", deviceInfo);

        // The helper's ResultCallback also passes a parsed LoginInfo on failure, and it is
        // forwarded unchanged.
        taskDispatcher.getHttpClientHelper().post(USER_LOGIN, params,
                new HttpClientHelper.ResultCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo internalLoginInfo) {
                        if (callback != null) {
                            callback.onSuccess(internalLoginInfo);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                        if (callback != null) {
                            callback.onFail(errorCode, loginInfo);
                        }
                    }
                });
    }

    /**
     * The device id is derived from the configured app key, and the same id is cached on success,
     * so loginWithCache later sends it again.
     */
    public void login(final String account, final String password, LoginStatus.LOGIN_STATUS status) {
        final String deviceId = DeviceUtils.getDeviceId(context, FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
        reLoginType = null;
        internalLogin(account, password, status, deviceId, new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                StaffInfo staffInfo = loginInfo.getStaffInfo();
                // Copies the user type from the login response onto the staff record before the
                // record is handed to the dispatcher and saved.
                staffInfo.setUserType(loginInfo.getUserType());
                // The third argument is false here and true in loginWithCache, the only difference
                // between the two calls.
                taskDispatcher.loginSuccess(loginInfo.getToken(), staffInfo, false);
                UserTask.getInstance().saveStaffInfoToDb(staffInfo);
                CacheTask.getInstance().cacheCode(staffInfo.getCode());
                CacheTask.getInstance().cacheRefreshTime();
                CacheTask.getInstance().cacheAppKey(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                // Caches the account, token, device id and password-security value under the user
                // id. loginWithCache later reads the account, token, device id and user id back
                // from CacheTask.
                CacheTask.getInstance().cacheLoginInfo(loginInfo.getStaffInfo().getUserId(), account, loginInfo.getToken(), deviceId, loginInfo.getPwdSecurity());
                // The status list is replaced as a whole and then broadcast, unlike the per-entry
                // merge in updateLoginStatuses.
                loginStatuses = loginInfo.getLoginStatus();
                EventBus.getDefault().post(new Event.LoginStatusEvent(loginStatuses));
            }

            @Override
            public void onFail(RceErrorCode errorCode, LoginInfo loginInfo) {
                // On failure nothing is cached; the error and any parsed LoginInfo go to the
                // dispatcher.
                taskDispatcher.loginFail(errorCode, loginInfo);
            }
        });

    }

    /**
     * Posts the password to be checked against the current session. The callback learns only
     * whether the request succeeded or which error code came back.
     */
    public void verifyPwd(String password, final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);

        taskDispatcher.getHttpClientHelper().post(USER_VERIFY_PASSWORD, params,
                new HttpClientHelper.Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (callback != null) {
                            callback.onSuccess(null);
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
     * The callback fires at once, called directly on the current thread instead of posted, and
     * taskDispatcher.logout runs without waiting for the server. The request's outcome only
     * triggers clearing the cache, which happens on success and failure alike.
     */
    public void logout(final BooleanResultCallback callback) {
        RceLog.i(TAG, "logout");
        taskDispatcher.getHttpClientHelper().post(USER_LOGOUT,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                        CacheTask.getInstance().clearAllCache();
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        CacheTask.getInstance().clearAllCache();
                    }
                });
        if (callback != null) {
            callback.onTrueOnUiThread();
        }
        taskDispatcher.logout();
    }

    /**
     * Drops every observer, including ones added by other components.
     */
    public void clearLoginStateObserver() {
        loginStateObservers.clear();
    }

    /**
     * Duplicates are not checked, so an observer added twice is notified twice, and remove drops
     * only its first occurrence.
     */
    public void addLoginStateObserver(LoginStateObserver statusObserver) {
        loginStateObservers.add(statusObserver);
    }

    public void removeLoginStateObserver(LoginStateObserver statusObserver) {
        loginStateObservers.remove(statusObserver);
    }

    /**
     * String.format puts the phone number into the path, so "12345" gives
     * "/user/resetpwd/send_code/12345". On success the callback receives the code field of the
     * reply.
     */
    public void requestCode(String tel, final SimpleResultCallback<String> callback) {
        String url = String.format(USER_REQUEST_CODE, tel);
        taskDispatcher.getHttpClientHelper().post(url,
                new HttpClientHelper.Callback<VerifyCodeInfo>() {
                    @Override
                    public void onSuccess(VerifyCodeInfo gsonVerifyCodeInfo) {
                        if(callback != null) {
                            callback.onSuccess(gsonVerifyCodeInfo.getCode());
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if(callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
    }

    /**
     * Phone and code fill the two placeholders in order, so "12345" and "6789" give
     * "/user/verify_code/12345/6789". The reply's code field is passed on.
     */
    public void verifyCode(String tel, String code, final SimpleResultCallback<String> callback) {
        String url = String.format(USER_VERIFY_CODE, tel, code);
        taskDispatcher.getHttpClientHelper().post(url,
                new HttpClientHelper.Callback<VerificationCodeInfo>() {
                    @Override
                    public void onSuccess(VerificationCodeInfo verificationCodeInfo) {
                        if(callback != null) {
                            callback.onSuccess(verificationCodeInfo.getCode());
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if(callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
    }

    /**
     * The value given as code is sent under verify_token, along with the new password and user
     * name. Success reaches the callback as true.
     */
    public void resetPassword(String account, String pwd, String code, final BooleanResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("verify_token", code);
        params.put("new_password", pwd);
        params.put("user_name", account);
        taskDispatcher.getHttpClientHelper().post(USER_RESET_PWD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if(callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if(callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Sends the new and old passwords together. A successful reply is reported as true, and any
     * error code goes to onFail.
     */
    public void changePassword(String newPwd, String oldPwd, final BooleanResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("new_password", newPwd);
        params.put("old_password", oldPwd);
        taskDispatcher.getHttpClientHelper().post(USER_CHANGE_PWD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if(callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if(callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Works like requestCode but puts the phone number into the registration send-code path.
     */
    public void registerRequestCode(String tel, final SimpleResultCallback<String> callback) {
        String url = String.format(USER_REGISTER_GET_VERIFY_CODE, tel);
        taskDispatcher.getHttpClientHelper().post(url,
                new HttpClientHelper.Callback<VerifyCodeInfo>() {
                    @Override
                    public void onSuccess(VerifyCodeInfo gsonVerifyCodeInfo) {
                        if(callback != null) {
                            callback.onSuccess(gsonVerifyCodeInfo.getCode());
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        if(callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
    }

    /**
     * The callback must not be null: it is called without a check, unlike most methods here.
     */
    public void visitorRegister(String name, String zip, String tel, String verifyToken, String password, @NonNull final SimpleResultCallback<RegisterInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("zip", zip);
        params.put("tel", tel);
        params.put("verify_token", verifyToken);
        params.put("password", password);
        taskDispatcher.getHttpClientHelper().post(USER_REGISTRE, params, new HttpClientHelper.Callback<RegisterInfo>() {
            @Override
            public void onSuccess(RegisterInfo registerInfo) {
                callback.onSuccess(registerInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The only GET request in this class. The callback is also used without a null check.
     */
    public void getServerInfo(final SimpleResultCallback<ServerInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(SERVER_INFO, new HttpClientHelper.Callback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo serverInfo) {
                callback.onSuccess(serverInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Returns the field itself, so it is null before any login or presence update, and later
     * in-place changes show through to the caller.
     */
    public List<LoginInfo.LoginStatusEntity> getLoginStatuses() {
        return loginStatuses;
    }

    /**
     * Merges one presence notification by title. An entry with the same title gets the new value
     * and updateDt in place; otherwise the entry is appended. For example, a list holding title
     * "web" with value "online" takes a message with title "web" and value "offline" by updating
     * that entry, so the size stays 1, while title "pc" appends a second entry. With no list yet,
     * a new one-entry list is created.
     */
    void updateLoginStatuses(PresenceNotificationMessage message) {
        LoginInfo.LoginStatusEntity entity = new LoginInfo.LoginStatusEntity(message.getType(), message.getTargetId()
        , message.getTitle(), message.getValue(), message.getUpdateDt());
        if (loginStatuses != null) {
            boolean bFound = false;
            for (LoginInfo.LoginStatusEntity item : loginStatuses) {
                if (item.getTitle().equals(entity.getTitle())) {
                    item.setValue(entity.getValue());
                    item.setUpdateDt(entity.getUpdateDt());
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                loginStatuses.add(entity);
            }
        } else {
            loginStatuses = new ArrayList<>();
            loginStatuses.add(entity);
        }
    }

    /**
     * sIns is built when getInstance first touches this class, and JVM class initialisation makes
     * that happen exactly once.
     */
    private static class SingleTonHolder {
        private static AuthTask sIns = new AuthTask();
    }

    private static final String SERVER_INFO = "/misc/version";

    private static final String USER_LOGIN = "/user/login";

    private static final String USER_REFRESH_TOKEN = "/user/refresh_token";

    private static final String USER_LOGIN_REFRESH = "/user/login_refresh";

    private static final String USER_LOGOUT = "/user/logout";

    private static final String USER_VERIFY_PASSWORD = "/user/verify_password";

    /**
     * The single %s is filled with the phone number by requestCode, and the verify-code path below
     * takes two values.
     */
    private static final String USER_REQUEST_CODE = "/user/resetpwd/send_code/%s";

    private static final String USER_REGISTER_GET_VERIFY_CODE = "/user/register/send_code/%s";

    private static final String USER_VERIFY_CODE = "/user/verify_code/%s/%s";

    private static final String USER_RESET_PWD = "/user/reset_password";

    private static final String USER_CHANGE_PWD = "/user/change_password";

    private static final String USER_REGISTRE = "/user/register";

}
