/*
 * Fans lifecycle events out to every registered task and tracks a small login state machine. Tasks
 * join through init, which hands each the shared context and this dispatcher; its getters then
 * expose the HTTP helper, the per-user database helper and the work and UI handlers. On login the
 * dispatcher asks each task how many sync results to expect, keeps those counts in syncDataRecord,
 * and handleSyncResult counts them down per task until that task succeeds or fails. reLogin,
 * logout and inactive move the state to LOGOUT, and connect and reLogin notifications reach tasks
 * only while the state is LOGIN.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDispatcher {
    private final static String TAG = TaskDispatcher.class.getSimpleName();
    private Context context;
    private HttpClientHelper httpClientHelper;
    private Handler workHandler;
    private Handler uiHandler;
    /**
     * Tasks in registration order; every broadcast loop below visits them in this order.
     */
    private List<ITask> taskList = new ArrayList<>();
    private DbHelper dbHelper;
    /**
     * The signed-in staff member. A null value makes initDB and initDBIfNeed reopen the database,
     * and logout and inactive set it back to null.
     */
    private StaffInfo curUser;

    /**
     * Per task, the number of sync results still expected in the current login. Tasks that expect
     * none are never stored. loginSuccess rebuilds it, and logout and inactive empty it.
     */
    private Map<ITask, Integer> syncDataRecord;
    private TaskState curTaskState;
    private DbHelperCallback dbHelperCallback;

    private enum TaskState {INIT, LOGIN, LOGOUT}

    TaskDispatcher(Context context, HttpClientHelper httpClientHelper, Handler workHandler, Handler uiHandler, DbHelperCallback dbHelperCallback) {
        this.context = context;
        this.httpClientHelper = httpClientHelper;
        this.workHandler = workHandler;
        this.uiHandler = uiHandler;
        this.dbHelperCallback = dbHelperCallback;
    }

    /**
     * Sets the state to INIT on every registration, then appends the task before calling onInit,
     * so the task is already in the list during its own onInit.
     */
    public void init(ITask task) {
        curTaskState = TaskState.INIT;
        taskList.add(task);
        task.onInit(context, this);
    }

    StaffInfo getCurrentUserInfo() {
        return curUser;
    }

    void updateCurrentUserInfo(StaffInfo myInfo) {
        this.curUser = myInfo;
    }

    /**
     * Opens the database for a cached user id unless curUser already has that id, then loads the
     * user from it. Returns true only when a non-empty id yields a stored user; an empty id
     * returns false and changes nothing. Example: curUser is A and cacheUid is B, so a helper for
     * B is built and curUser becomes B's stored record or null.
     */
    synchronized boolean initDB(String cacheUid) {
        RceLog.d(TAG, "initDB : " + cacheUid + ", curUser = " + curUser);
        if (!TextUtils.isEmpty(cacheUid)) {
            //未登录，切换用户
            if (curUser == null || !curUser.getUserId().equals(cacheUid)) {
                //加载数据库
                dbHelper = new DbHelper(context, cacheUid, dbHelperCallback);
                //加载用户信息
                curUser = UserTask.getInstance().getStaffInfoFromDB(cacheUid);
            }
            return curUser != null;
        }
        return false;
    }

    /**
     * Unlike initDB, this opens the database only when no user is loaded; a different cached id is
     * ignored while curUser is set.
     */
    synchronized void initDBIfNeed(String cacheUid) {
        RceLog.d(TAG, "initDBIfNeed : " + cacheUid + ", curUser = " + curUser);
        if (!TextUtils.isEmpty(cacheUid)) {
            //重登录
            if (curUser == null) {
                //加载数据库
                dbHelper = new DbHelper(context, cacheUid, dbHelperCallback);
                //加载用户信息
                curUser = UserTask.getInstance().getStaffInfoFromDB(cacheUid);
            }
        }
    }

    /**
     * Counts down one finished sync for a task. A missing entry counts as 0, so results for
     * untracked or finished tasks are dropped. It reports failure on USER_NO_LOGIN or
     * USER_UNAUTHORIZED, or on any other error except NOT_MODIFIED that comes with no positive
     * version; failure leaves the count as it is. Otherwise the count drops by one: at 0
     * onSyncDataSuccess fires and the callback removes the entry, else the lower count is stored.
     * Example: count 2 and two SUCCESS results, so the first stores 1 and the second fires
     * success.
     */
    synchronized void handleSyncResult(ITask.SyncDataResultCallback cacheCallback, ITask task, long finishVersion, RceErrorCode rceErrorCode) {
        //判断是否有缓存操作
        Integer syncDataCount = syncDataRecord.get(task);
        if(syncDataCount == null) {
            syncDataCount = 0;
        }
        RceLog.i(TAG, task.TAG + " syncResult : offset = " + syncDataCount + ", version = " + finishVersion + ", errorCode = " + rceErrorCode);
        if (syncDataCount != 0) {
            //已取消缓存数据，不处理
            if ((!rceErrorCode.equals(RceErrorCode.SUCCESS) && finishVersion <= 0 && !rceErrorCode.equals(RceErrorCode.NOT_MODIFIED)) ||
                    (rceErrorCode.equals(RceErrorCode.USER_NO_LOGIN) || rceErrorCode.equals(RceErrorCode.USER_UNAUTHORIZED))) {
                //缓存失败
                cacheCallback.onSyncDataFail(task, rceErrorCode);
            } else {
                //最后一个版本，缓存成功，触发接口回调
                if (--syncDataCount == 0) {
                    cacheCallback.onSyncDataSuccess(task);
                    //其余版本更新
                } else {
                    syncDataRecord.put(task, syncDataCount);
                }
            }
        }
    }

    //登录成功，初始化数据库并同步缓存数据
    void loginSuccess(final String token, final StaffInfo myInfo, final boolean cacheLogin) {
        // The database is opened (kept when the same user logs in again, so one helper holds its
        // file) and curUser is set before any task callback runs, so tasks see the new user. With
        // cacheLogin, tasks get onLoginSuccess at once and sync failures never cause loginFail.
        // Otherwise onLoginSuccess reaches all tasks only after the last counted task has finished
        // syncing.
        RceLog.d(TAG, "loginSuccess : " + myInfo + ", cacheLogin = " + cacheLogin);
        //2. 初始化数据库（同一用户再次登录时沿用已打开的数据库，如 initDB）
        if (curUser == null || !curUser.getUserId().equals(myInfo.getUserId())) {
            dbHelper = new DbHelper(context, myInfo.getUserId(), dbHelperCallback);
        }
        curUser = myInfo;
        //3. 登录缓存（可能会回调多次）
        curTaskState = TaskState.LOGIN;
        syncDataRecord = new HashMap<>(taskList.size());
        //先判断哪一个任务需要缓存（同步）
        for (ITask task : taskList) {
            int syncDataCount = task.onSyncDataCount(myInfo.getUserType());
            // Tasks that return 0 stay out of the record, so handleSyncResult ignores their
            // results.
            if(syncDataCount != 0) {
                syncDataRecord.put(task, syncDataCount);
                RceLog.i(TAG, task.TAG + " will sync data, syncDataCount=" + syncDataCount);
            }
        }
        //回调登录状态
        for (ITask task : taskList) {
            //如果已触发缓存登录的回调，则在获取服务端数据更新之后不回调
            if(cacheLogin) {
                task.onLoginSuccess(token, curUser);
            }
            // Each task gets its own callback, but all of them share syncDataRecord, the token and
            // cacheLogin.
            task.onPrepareSyncData(myInfo.getUserType(), new ITask.SyncDataResultCallback() {
                @Override
                void onSyncDataSuccess(ITask task) {
                    //login没有被调用过
                    if(syncDataRecord.size() == 0) {
                        return;
                    }
                    //删除已完成的任务
                    syncDataRecord.remove(task);
                    int count = syncDataRecord.size();
                    // Only the callback that empties the record broadcasts onLoginSuccess, and
                    // only for a non-cache login, because a cache login already notified the tasks
                    // above.
                    if (count == 0 && !cacheLogin) {
                        //所有任务缓存成功，回调登录成功
                        for (ITask t : taskList) {
                            t.onLoginSuccess(token, curUser);
                        }
                    }
                }

                @Override
                void onSyncDataFail(ITask task, RceErrorCode errorCode) {
                    RceLog.e(TAG, task.TAG + " sync " + errorCode);
                    //缓存失败，回调登录失败
                    if (!cacheLogin) {
                        TaskDispatcher.this.loginFail(errorCode, null);
                    }
                }
            });
        }
    }

    void loginFail(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
        RceLog.d(TAG, "loginFail : " + rceErrorCode);
        for (ITask action : taskList) {
            action.onLoginFail(rceErrorCode, loginInfo);
        }
    }

    /**
     * Tasks hear onReLogin only if the state was LOGIN. In every state the state then becomes
     * LOGOUT, and cookies and pending requests are dropped.
     */
    synchronized void reLogin(ITask.ReLoginType type) {
        RceLog.d(TAG, "reLogin : curState = " + curTaskState);
        //已经登录成功才可以收到重登录通知
        if (curTaskState.equals(TaskState.LOGIN)) {
            for (ITask action : taskList) {
                action.onReLogin(type);
            }
        }
        curTaskState = TaskState.LOGOUT;
        //取消网络
        httpClientHelper.clearAllCookie();
        httpClientHelper.cancelAllRequest();
    }

    //IM连接成功
    void connectSuccess(String userId) {
        RceLog.d(TAG, "connectSuccess : " + userId);
        //已经登录成功才可以收到连接成功通知
        if (curTaskState.equals(TaskState.LOGIN)) {
            for (ITask action : taskList) {
                action.onConnectSuccess(userId);
            }
        }
    }

    /**
     * Unlike connectSuccess, failures reach the tasks in every state.
     */
    void connectFail(RongIMClient.ErrorCode errorCode) {
        RceLog.d(TAG, "connectFail : " + errorCode);
        for (ITask task : taskList) {
            task.onConnectFail(errorCode);
        }
    }

    /**
     * The state changes first, so reLogin and connectSuccess see LOGOUT while tasks run onLogout.
     * curUser is still set during onLogout and is cleared only afterwards.
     */
    void logout() {
        RceLog.d(TAG, "logout: curTaskState = " + curTaskState);
        curTaskState = TaskState.LOGOUT;
        syncDataRecord.clear();

        for (ITask task : taskList) {
            task.onLogout();
        }

        curUser = null;
    }

    void inactive() {
        RceLog.d(TAG, "inactive: curTaskState = " + curTaskState);
        // Runs at most once per session: a second call, or a call after logout, finds LOGOUT and
        // does nothing.
        if(curTaskState != TaskState.LOGOUT) {
            curTaskState = TaskState.LOGOUT;
            syncDataRecord.clear();

            for (ITask task : taskList) {
                task.onInactive();
            }

            curUser = null;
        }
    }

    public void refreshFeatureConfig(ConfigInfo configInfo) {
        for(ITask task : taskList){
            task.onRefreshFeatureConfig(configInfo);
        }
    }

    public HttpClientHelper getHttpClientHelper() {
        return httpClientHelper;
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }
}
