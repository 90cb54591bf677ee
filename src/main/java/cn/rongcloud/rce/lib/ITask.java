/*
 * Base class for the app's feature tasks, which get lifecycle callbacks from a TaskDispatcher.
 * onInit stores the context and dispatcher that subclasses use later, and every other hook has an
 * empty or zero default.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imlib.RongIMClient;

public abstract class ITask {
    /**
     * Uses the runtime subclass name, for example "IMTask" for that subclass.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected TaskDispatcher taskDispatcher;
    /**
     * Overrides must call super, or the context and taskDispatcher fields stay null.
     */
    protected void onInit(Context context, TaskDispatcher taskDispatcher){
        this.context = context;
        this.taskDispatcher = taskDispatcher;
    }
    protected void onLoginSuccess(String loginToken, StaffInfo myInfo) {}
    protected void onLoginFail(RceErrorCode errorCode, LoginInfo loginInfo) {};
    protected void onReLogin(ReLoginType reLoginType) {}
    protected void onInactive() {}
    protected void onConnectSuccess(String userId){};
    protected void onConnectFail(RongIMClient.ErrorCode errorCode){};
    protected void onLogout(){};
    /**
     * By default a task reports zero data items to sync.
     */
    protected int onSyncDataCount(UserType curUserType){
        return 0;
    }
    protected void onPrepareSyncData(UserType curUserType, SyncDataResultCallback callback){}
    protected void onRefreshFeatureConfig(ConfigInfo configInfo){}
    public enum ReLoginType {TYPE_PASSWORD_CHANGED, TYPE_LOGIN_EXPIRED, TYPE_NOT_LOGIN, TYPE_ACCOUNT_DISABLE}

    /**
     * Package-private callback through which a task reports whether its data sync succeeded or
     * failed.
     */
    abstract static class SyncDataResultCallback{
        abstract void onSyncDataSuccess(ITask task);
        abstract void onSyncDataFail(ITask task, RceErrorCode errorCode);
    }
}
