/*
 * Listens to authentication state from AuthTask and checks it again each time an activity is
 * created. A single login observer logs login results and passes re-login events to reLogin. It
 * also turns an inactive-account event into a prompt shown over the visible activity. The
 * activity-create callback repeats the re-login and blocked-account checks whenever a screen
 * starts, so a state reached while no activity was open is still acted on. Both callbacks capture
 * the context passed to init for resource lookups.
 */
package cn.quataren.npc.rce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.quataren.npc.R;
import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;

public class LoginStatusManager {

    private static final String TAG = LoginStatusManager.class.getSimpleName();

    public void init(Context context) {
        AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {

            @Override
            public void onLoginSuccess() {
                RceLog.i(TAG, "onLoginSuccess");
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
                RceLog.e(TAG, "onLoginFailure: " + errorCode);
            }

            @Override
            public void onInactive() {
                RceLog.e(TAG, "onInactive");
                reLoginDialog(context.getResources().getString(R.string.rce_user_disabled));
            }

            @Override
            public void onReLogin(ITask.ReLoginType type) {
                RceLog.e(TAG, "onReLogin: " + type);
                reLogin(context, type);
            }
        });

        ActivityLifecycleManager.getInstance().registerActivityCreateCallback(new ActivityLifecycleManager.IActivityCreateCallback() {

            @Override
            public void onActivityCreate(Activity activity) {
                // A pending re-login type takes precedence; only when none is set is a blocked IM
                // account treated as TYPE_ACCOUNT_DISABLE.
                if (AuthTask.getInstance().getReLoginType() != null) {
                    reLogin(context, AuthTask.getInstance().getReLoginType());
                } else if (IMTask.getInstance().isAccountBlocked()) {
                    reLogin(context, ITask.ReLoginType.TYPE_ACCOUNT_DISABLE);
                }
            }
        });
    }

    /**
     * Password-changed and account-disabled both clear every cache through CacheTask before their
     * string lookup. Expired and not-logged-in sessions only look up a string resource. Any other
     * type reaches default and does nothing.
     */
    private void reLogin(Context context, ITask.ReLoginType type) {
        switch (type) {
            case TYPE_LOGIN_EXPIRED:
                context.getResources().getString(R.string.rce_login_expired);
                break;
            case TYPE_NOT_LOGIN:
                context.getResources().getString(R.string.rce_not_login);
                break;
            case TYPE_PASSWORD_CHANGED:
                CacheTask.getInstance().clearAllCache();
                context.getResources().getString(R.string.rce_password_reset);
                break;
            case TYPE_ACCOUNT_DISABLE:
                CacheTask.getInstance().clearAllCache();
                context.getResources().getString(R.string.rce_account_forbidden);
                break;
            default:
                break;
        }
    }

    private void reLoginDialog(String msg) {
        Activity currentActivity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            // A finishing activity is a poor host for a dialog, so the previous activity is tried
            // instead. If that is also null, the message is only logged.
            if (currentActivity.isFinishing()) {
                currentActivity = ActivityLifecycleManager.getInstance().getPreviousActivity();
            }
            if (currentActivity != null) {
                final Activity targetActivity = currentActivity;
                PromptDialog dialog = PromptDialog.newInstance(targetActivity, msg);
                dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // The check compares simple class names, so a prompt already on the login
                        // screen launches nothing new. exitLogin still runs in both cases.
                        if (!targetActivity.getClass().getSimpleName().equals("LoginActivity")) {
                            Intent intent = new Intent(targetActivity, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK discards the existing back stack,
                            // so back navigation cannot return to signed-in screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            targetActivity.startActivity(intent);
                            targetActivity.finish();
                        }

                        AppApplication.getsInstance().exitLogin();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
                // The prompt is made non-cancelable before it is shown, leaving its buttons as the
                // way out. The negative button is left empty.
                dialog.disableCancel();
                dialog.setCancelable(false);
                dialog.show();
            } else {
                RceLog.e(TAG, "No activity is found: " + msg);
            }
        }
    }
}
