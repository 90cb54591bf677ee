/*
 * Builds and holds the library's process-wide entry point. init creates the one instance, which
 * starts a background HandlerThread, a main-thread handler, a single-thread executor and an HTTP
 * helper, and passes them to a new TaskDispatcher. The interceptor is linked to the dispatcher
 * once both exist, and the conference client, feature configuration and portrait helpers are set
 * up with the same helper and context. initTasks then registers the built-in tasks in a fixed
 * order, followed by tasks added through registerTask, which must run before init.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.imkit.RongContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Seal Library对外的入口
 */
public class TaskManager {
    private final static String TAG = TaskManager.class.getSimpleName();
    /**
     * Null until one of the init overloads runs; each init call replaces it with a new instance.
     */
    private static TaskManager sIns;
    /**
     * Static, so tasks can be queued before any instance exists; initTasks appends them after the
     * built-in tasks.
     */
    private static List<ITask> customizedTaskList = new ArrayList<>();

    private TaskDispatcher dispatcher;
    private Handler bgHandler;
    private Handler uiHandler;
    private EABConfig eabConfig;
    private ExecutorService executorService;

    public static TaskManager getInstance() {
        return sIns;
    }

    private TaskManager() {
    }

    private TaskManager(Context context, EABConfig eabConfig, DbHelperCallback dbHelperCallback) {
        // The background looper serves as the dispatcher's work handler, so work that tasks post
        // to it runs on this one thread.
        HandlerThread bgThread = new HandlerThread(TAG);
        bgThread.start();
        this.eabConfig = eabConfig;
        this.bgHandler = new Handler(bgThread.getLooper());
        this.uiHandler = new Handler(context.getMainLooper());
        executorService = Executors.newSingleThreadExecutor();

        // The interceptor is built before the dispatcher it needs, so setDispatcher links them
        // once the dispatcher exists.
        RceInterceptor rceInterceptor = new RceInterceptor();
        HttpClientHelper httpClientHelper = new HttpClientHelper(context, eabConfig.getAppServer(), rceInterceptor);
        this.dispatcher = new TaskDispatcher(context, httpClientHelper, bgHandler, uiHandler, dbHelperCallback);
        rceInterceptor.setDispatcher(dispatcher);
        ConferenceCallClient.init(httpClientHelper);
        //获取系统配置
        FeatureConfigManager.init(context, httpClientHelper, dispatcher);
        //初始化默认头像
        DefaultPortraitGenerate.init(context);
        PortraitUtils.init(context);

        // The image downloader is optional; without one RongContext is left unchanged.
        if (eabConfig.getImageDownloader() != null) {
            RongContext.setImageLoaderDownloader(eabConfig.getImageDownloader());
        }
    }

    public static void init(Context context, EABConfig eabConfig, DbHelperCallback dbHelperCallback) {
        sIns = new TaskManager(context, eabConfig, dbHelperCallback);
    }

    /**
     * Passes a null DbHelperCallback, which the dispatcher hands to each DbHelper it creates.
     */
    public static void init(Context context, EABConfig eabConfig) {
        sIns = new TaskManager(context, eabConfig, null);
    }

    /**
     * Registration order is the order of every dispatcher broadcast, so IMTask and AuthTask hear
     * each event first and custom tasks hear it last. Calling this twice registers every task
     * again.
     */
    public void initTasks() {
        dispatcher.init(IMTask.getInstance());
        dispatcher.init(AuthTask.getInstance());
        dispatcher.init(UserTask.getInstance());
        dispatcher.init(GroupTask.getInstance());
        dispatcher.init(OrganizationTask.getInstance());
        dispatcher.init(CompanyTask.getInstance());
        //缓存工具类
        dispatcher.init(CacheTask.getInstance());
        dispatcher.init(ThemeTask.getInstance());
        //会话
        dispatcher.init(ConversationTask.getInstance());
        // 在线状态
        dispatcher.init(PresenceTask.getInstance());
        //通讯录
        dispatcher.init(FriendTask.getInstance());
        dispatcher.init(QRCodeTask.getInstance());
        //pin服务
        dispatcher.init(PinTask.getInstance());
        //通话记录
        dispatcher.init(CallLogTask.getInstance());
        //设置
        dispatcher.init(SettingTask.getInstance());
        //设备管理
        dispatcher.init(DevicesManagerTask.getInstance());
        //公众号
        dispatcher.init(PublicServiceTask.getInstance());

        //注册用户定制的task
        List<ITask> customizedTaskList = TaskManager.getCustomizedTaskList();
        if (customizedTaskList.size() > 0) {
            for (ITask task : customizedTaskList) {
                dispatcher.init(task);
            }
        }
    }

    public EABConfig getEabConfig() {
        return eabConfig;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getBgHandler() {
        return bgHandler;
    }

    public TaskDispatcher getDispatcher() {
        return dispatcher;
    }

    public static List<ITask> getCustomizedTaskList() {
        return customizedTaskList;
    }

    //启动前调用
    public static void registerTask(ITask task) {
        // Registration is refused with an ExceptionInInitializerError once an instance exists.
        if (sIns != null) {
            throw new ExceptionInInitializerError("registerTask should be called before TaskManager.init()");
        }
        customizedTaskList.add(task);
    }

    /**
     * Returns the same handler as getBgHandler.
     */
    public Handler getBackgroundHandler() {
        return bgHandler;
    }

    public ExecutorService getAsyncExecutor() {
        return executorService;
    }
}
