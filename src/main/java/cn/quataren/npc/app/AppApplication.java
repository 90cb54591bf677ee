/*
 * Sets up the process once in onCreate. It stores itself in a static field, starts the utility,
 * badge and download libraries, and opens the local database session. It then tracks the resumed
 * activity, configures the enterprise messaging modules and fetches the splash image in the
 * background. Other classes reach the database through getsInstance().getDaoSession(), so none of
 * that works before onCreate has run. Logout takes two steps: loginAgainTip confirms on the
 * tracked activity and reports the logout, then exitLogin clears user, push and messaging state
 * before the login screen replaces the task.
 */
package cn.quataren.npc.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.quataren.npc.rce.badge.BadgeHandler;
import cn.quataren.npc.constants.Constants;
import cn.quataren.npc.jpreceiver.TagAliasOperatorHelper;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.jianyi.DaoMaster;
import cn.quataren.npc.model.jianyi.DaoSession;
import cn.quataren.npc.model.splash.SplashModel;
import cn.quataren.npc.rce.ActivityLifecycleManager;
import cn.quataren.npc.rce.LoginStatusManager;
import cn.quataren.npc.rce.RceConfig;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.user.LoginActivity;
import cn.quataren.npc.utils.MyActivityManager;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonToast;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应用入口：在第一个页面打开前初始化工具库、数据库、下载器和企业通讯（RCE、IM）
 */
public class AppApplication extends Application {

    /**
     * 企业通讯服务器地址，可由系统属性 rce.server 指定
     */
    public static final String RCE_SERVER = System.getProperty("rce.server", "https://rce.example");

    /**
     * Set as the first step of onCreate and never cleared, so it is null only before the
     * application object has been created.
     */
    private static AppApplication sInstance;
    private DaoSession mDaoSession;

    /**
     * Returns null until onCreate has run.
     */
    public static AppApplication getsInstance() {
        return sInstance;
    }

    /**
     * Throws NullPointerException if called before onCreate, because sInstance is still null.
     */
    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * Created once in onCreate and shared by every caller; FileDao reaches the attachment table
     * through it.
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any library is initialised, so code reached from the rest of onCreate
        // can already use getsInstance and getContext.
        sInstance = this;
        Utils.init(this);
        BadgeHandler.init(this);
        FileDownloader.setup(this);
        // Opens or creates npc.db through DevOpenHelper; if the stored schema version is older,
        // the helper drops and recreates the table before the session is built.
        mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "npc.db").getWritableDb()).newSession();

        // Only onActivityResumed does work; the other callbacks are required by the interface and
        // left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The most recently resumed activity becomes the host for the dialog in
                // loginAgainTip; it is not cleared on pause or destroy, which is why that method
                // checks isFinishing before using it.
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        initRce();
        loadSplashImage();
    }

    /**
     * 有缓存的功能配置时在这里初始化各模块；没有时由 SplashActivity 同步配置成功后初始化
     */
    private void initRce() {
        // The server address goes into the configuration before any task setup below.
        TaskManager.init(this, new EABConfig.Builder().setAppServer(RCE_SERVER).build());
        // Without a cached feature configuration the task, config and lifecycle modules are
        // skipped here and stay uninitialised until configuration is obtained elsewhere.
        if (FeatureConfigManager.getInstance().isExistCache()) {
            TaskManager.getInstance().initTasks();
            RceConfig.init(this);
            ActivityLifecycleManager.getInstance().init(this);
        }
        // Runs on every start, whether or not the modules above were initialised.
        new LoginStatusManager().init(this);
    }

    /**
     * 取闪屏广告并缓存，下次启动时 SplashActivity 显示
     */
    private void loadSplashImage() {
        // Runs on an IO thread and only caches the result, so a failure leaves any previously
        // stored splash model in place and shows nothing to the user.
        RetrofitManager.getInstance().getRetrofitInterface().getSplashImage("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResult<SplashModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResult<SplashModel> result) {
                        // A null result or any code other than 1 is ignored.
                        if (result != null && result.code == 1) {
                            SpUtils.setObject(Constants.SPLASH_MODEL, result.data);
                        }
                    }
                });
    }

    /**
     * 清除登录状态：本地用户、推送别名和标签、企业通讯登录
     */
    public void exitLogin() {
        // Local user data is cleared first, before the push and messaging calls below.
        UserManager.clearLoginInfo();

        TagAliasOperatorHelper.TagAliasBean alias = new TagAliasOperatorHelper.TagAliasBean();
        alias.action = TagAliasOperatorHelper.ACTION_DELETE;
        alias.isAliasAction = true;
        // The counter is raised before each request so the alias delete and the tag clean carry
        // different numbers; starting from 1, they would use 2 and 3.
        TagAliasOperatorHelper.sequence++;
        TagAliasOperatorHelper.getInstance().handleAction(this, TagAliasOperatorHelper.sequence, alias);
        TagAliasOperatorHelper.TagAliasBean tags = new TagAliasOperatorHelper.TagAliasBean();
        tags.action = TagAliasOperatorHelper.ACTION_CLEAN;
        tags.isAliasAction = false;
        TagAliasOperatorHelper.sequence++;
        TagAliasOperatorHelper.getInstance().handleAction(this, TagAliasOperatorHelper.sequence, tags);

        // 各模块只在功能配置就绪后才初始化
        if (FeatureConfigManager.getInstance().isExistCache()) {
            // Logs out of messaging only when the modules were initialised.
            AuthTask.getInstance().logout(null);
        }
    }

    /**
     * Clears login state, then opens the login screen.
     */
    private void logout() {
        exitLogin();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed because the activity is started from the application context;
        // CLEAR_TASK removes the existing task so Back cannot return to screens of the logged-out
        // user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 在当前页面弹出确认框，确认后退出登录并回到登录页
     */
    public void loginAgainTip(String msg) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        // No dialog is shown when no activity has been resumed yet or the current one is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonToast.showBack(activity, "确定", "取消", "", msg, new CommonToast.OnDialogCallBack() {
            @Override
            public void sure() {
                // 登出统计要带着当前的 token，所以等它结束（最多 3 秒）再清除登录信息
                RetrofitManager.getInstance().getRetrofitInterface().loginOutTongji(1)
                        .timeout(3, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResult>() {
                            // Both completion and error, including a timeout after 3 seconds, lead
                            // to logout, so the user is logged out whether or not the report
                            // reaches the server.
                            @Override
                            public void onCompleted() {
                                logout();
                            }

                            @Override
                            public void onError(Throwable e) {
                                logout();
                            }

                            // The response body is not inspected.
                            @Override
                            public void onNext(BaseResult result) {
                            }
                        });
            }

            @Override
            public void cancel() {
            }
        });
    }
}
