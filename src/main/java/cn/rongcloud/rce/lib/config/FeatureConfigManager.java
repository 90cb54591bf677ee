/*
 * Keeps the app's current feature configuration in a process-wide singleton and answers
 * feature-flag and URL queries from it. init must run before getInstance. The constructor at once
 * loads the last server response cached as JSON in the default SharedPreferences, or falls back to
 * a default ConfigInfo. syncConfigFromServer fetches a fresh configuration through
 * HttpClientHelper, installs it, passes it to the TaskDispatcher and the caller's callback, and
 * then writes it to the cache. Every query reads mConfig through ConfigInfo's getters, so the
 * defaults and null substitutes defined there decide what an unset feature reports.
 */
package cn.rongcloud.rce.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;

public class FeatureConfigManager {
    public final static String TAG = FeatureConfigManager.class.getSimpleName();
    /**
     * SharedPreferences key under which the last successful server configuration is stored as
     * JSON.
     */
    private static final String CONFIG_SERVER_SP = "SERVER_CONFIG";
    /**
     * Relative path of the configuration request; it is assigned in the static block and passed
     * unchanged to HttpClientHelper.get.
     */
    private static final String CONFIG_SERVER_URL;
    private static FeatureConfigManager mInstance;

    /**
     * getValue exposes the int values, but getFeature switches on the constants themselves, so
     * changing a number does not change which flag is read.
     */
    public enum ConfigType {
        // 红包
        CONFIG_REDPACKET(0),
        // ip通话
        CONFIG_VOIP(1),
        // 会议
        CONFIG_CONF_CALL(2),
        // Pin
        CONFIG_PIN(3),
        // 好友
        CONFIG_FRIEND(4),
        // 组织架构
        CONFIG_ORG_STRUCTURE(5),
        // 注册
        CONFIG_REGISTRATION(6),
        // 语音输入
        CONFIG_VOICE_INPUT(7),
        // 地理位置
        CONFIG_LOCATION(8),
        // 工作台
        CONFIG_WORK(9),
        // 表情
        CONFIG_EMOTICON(10),
        // 会议邀请访客
        CONFIG_CONF_CALL_VISITOR_ENABLE(11),
        // 短信
        CONFIG_SMS_ENABLE(12),
        // 手机号隐私设置
        CONFIG_PRIVACY(13),
        // 水印
        CONFIG_WATER_MARK_ENABLE(14),
        // 朋友圈
        CONFIG_MOMENT(15),
        // 推送
        CONFIG_PUSH(16),
        // 二维码
        CONFIG_QR_CODE(17),
        // 远程控制
        CONFIG_REMOTE_CONTROL(18);

        int value;

        ConfigType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    static {
        CONFIG_SERVER_URL = "/configuration/all";
    }

    /**
     * Set by loadConfig during construction and replaced as a whole by each sync that returns a
     * non-null config.
     */
    private ConfigInfo mConfig;
    private SharedPreferences mSharedPre;
    private HttpClientHelper mHttpClient;
    private Gson mGson;
    /**
     * Becomes true once a usable cache is loaded or a sync succeeds; a failed sync does not reset
     * it.
     */
    private boolean isExistCache = false;
    private TaskDispatcher dispatcher;

    private FeatureConfigManager(Context ctx, HttpClientHelper httpClient, TaskDispatcher dispatcher) {
        this.mHttpClient = httpClient;
        this.mSharedPre = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.mGson = new Gson();
        this.dispatcher = dispatcher;
        loadConfig();
    }

    /**
     * Throws IllegalArgumentException instead of creating an instance, so init must be called
     * first.
     */
    public static FeatureConfigManager getInstance() {
        if (mInstance == null) {
            throw new IllegalArgumentException("Feature config manager not initial yet!");
        }
        return mInstance;
    }

    /**
     * Each call builds a new manager and reloads it from the cache, replacing any earlier
     * instance.
     */
    public static void init(Context ctx, HttpClientHelper httpClient, TaskDispatcher dispatcher) {
        mInstance = new FeatureConfigManager(ctx, httpClient, dispatcher);
    }

    /**
     * Maps each ConfigType to one boolean in the current config. The two conference-call types
     * read Call's staff and visitor flags, CONFIG_PRIVACY reads whether the mobile number is
     * displayed, and CONFIG_QR_CODE reads the login flag. A constant added without a case would
     * return false.
     */
    public boolean getFeature(ConfigType configType) {
        boolean isEnable = false;
        switch (configType) {
            case CONFIG_REDPACKET:
                isEnable = mConfig.getFeatures().getRedPacket().getEnable();
                break;
            case CONFIG_VOIP:
                isEnable = mConfig.getFeatures().getVoip().getEnable();
                break;
            case CONFIG_PIN:
                isEnable = mConfig.getFeatures().getPin().getEnable();
                break;
            case CONFIG_MOMENT:
                isEnable = mConfig.getFeatures().getMoment().isEnable();
                break;
            case CONFIG_FRIEND:
                isEnable = mConfig.getFeatures().getFriend().getEnable();
                break;
            case CONFIG_ORG_STRUCTURE:
                isEnable = mConfig.getFeatures().getOrganization().getEnable();
                break;
            case CONFIG_REGISTRATION:
                isEnable = mConfig.getFeatures().getRegistration().getEnable();
                break;
            case CONFIG_VOICE_INPUT:
                isEnable = mConfig.getFeatures().getVoiceInput().getEnable();
                break;
            case CONFIG_LOCATION:
                isEnable = mConfig.getFeatures().getLocation().getEnable();
                break;
            case CONFIG_WORK:
                isEnable = mConfig.getFeatures().getWork().getEnable();
                break;
            case CONFIG_EMOTICON:
                isEnable = mConfig.getFeatures().getEmoticon().getEnable();
                break;
            case CONFIG_CONF_CALL:
                isEnable = mConfig.getFeatures().getCall().getStaffEnable();
                break;
            case CONFIG_CONF_CALL_VISITOR_ENABLE:
                isEnable = mConfig.getFeatures().getCall().getVisitorEnable();
                break;
            case CONFIG_SMS_ENABLE:
                isEnable = mConfig.getFeatures().getSms().getEnable();
                break;
            case CONFIG_PRIVACY:
                isEnable = mConfig.getFeatures().getPrivacy().isDisplayMobile();
                break;
            case CONFIG_WATER_MARK_ENABLE:
                isEnable = mConfig.getFeatures().getWaterMark().getEnable();
                break;
            case CONFIG_PUSH:
                isEnable = mConfig.getFeatures().getPush().isEnable();
                break;
            case CONFIG_QR_CODE:
                isEnable = mConfig.getFeatures().getQrCode().isLoginEnable();
                break;
            case CONFIG_REMOTE_CONTROL:
                isEnable = mConfig.getFeatures().getRemoteControl().getEnable();
                break;
        }
        return isEnable;
    }

    public RongIMInfo getRongIMInfo() {
        return mConfig.getFeatures().getRongIMInfo();
    }

    public MediaServer getMediaServerInfo() {
        return mConfig.getFeatures().getMediaServer();
    }

    /**
     * Returns the work URL only when work is enabled; for example, with enable false and a URL
     * set, callers still get "".
     */
    public String getWorkUrl() {
        String workUrl = "";
        if (mConfig.getFeatures().getWork().getEnable()) {
            workUrl = mConfig.getFeatures().getWork().getUrl();
        }
        return workUrl;
    }

    /**
     * Returns the moment server address only when moments are enabled, otherwise "".
     */
    public String getMomentUrl() {
        String momentUrl = "";
        if (mConfig.getFeatures().getMoment().isEnable()) {
            momentUrl = mConfig.getFeatures().getMoment().getServerAddress();
        }
        return momentUrl;
    }

    /**
     * Returns "" only when the QrCode object is null; otherwise its share URL is returned as it
     * is.
     */
    public String getQRCodeUrl() {
        String shareUrl = "";
        if (mConfig.getFeatures().getQrCode() != null) {
            shareUrl = mConfig.getFeatures().getQrCode().getShareUrl();
        }
        return shareUrl;
    }

    public String getApprovalRobotId() {
        String approvalRobotId = "";
        if (mConfig.getFeatures().getGroup() != null) {
            approvalRobotId = mConfig.getFeatures().getGroup().getApprovalRobotId();
        }
        return approvalRobotId;
    }

    public String getFileTransferRobotId() {
        String fileTransferRobotId = "";
        if (mConfig.getFeatures().getFileTransferHelper() != null) {
            fileTransferRobotId = mConfig.getFeatures().getFileTransferHelper().getRobotId();
        }
        return fileTransferRobotId;
    }

    public boolean conferenceCallEnableAsStaff() {
        return getFeature(ConfigType.CONFIG_CONF_CALL);
    }

    public boolean conferenceCallEnableAsVisitor() {
        return getFeature(ConfigType.CONFIG_CONF_CALL_VISITOR_ENABLE);
    }

    /**
     * Returns 0 when no Pin object is present, otherwise the Pin's own maximum.
     */
    public int getPinMaxReceiverCount() {
        return mConfig.getFeatures().getPin() != null
                ? mConfig.getFeatures().getPin().getMaxReceiverCount() : 0;
    }

    public boolean isExistCache() {
        return isExistCache;
    }

    /**
     * On a non-null response, the new config is installed and the dispatcher notified before the
     * callback runs, and it is persisted after the callback returns; apply() writes
     * asynchronously. A null response or a transport failure leaves the current config and
     * isExistCache untouched and reports onFail(null), dropping the error code.
     */
    public void syncConfigFromServer(final Callback<ConfigInfo> callback) {
        RceLog.i(TAG, "Configuration features do the sync.");
        Log.i(TAG, "Configuration features do the sync.");
        Log.d(TAG, "CONFIG_SERVER_URL=" + CONFIG_SERVER_URL);
        mHttpClient.get(CONFIG_SERVER_URL, new HttpClientHelper.Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                if (configInfo != null) {
                    isExistCache = true;
                    mConfig = configInfo;
                    dispatcher.refreshFeatureConfig(configInfo);
                    if (callback != null) {
                        callback.onSuccess(configInfo);
                    }

                    // Serialized from the same object just installed, so the next loadConfig
                    // starts from this response.
                    String json = mGson.toJson(configInfo);
                    mSharedPre.edit().putString(CONFIG_SERVER_SP, json).apply();
                } else {
                    RceLog.e(TAG, "sync feature error, use default.");
                    Log.e(TAG, "sync feature error, use default.");
                    if (callback != null) {
                        callback.onFail(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(null);
                    // The error code is only logged, and only when a callback was supplied.
                    Log.e(TAG, "sync feature failed with errorCode:" + errorCode);
                }
            }
        });
    }

    /**
     * A cached string is accepted only if it contains the substring "navi_urls". An empty or
     * non-matching cache yields a default ConfigInfo with isExistCache false.
     */
    private void loadConfig() {
        String cachedConfig = mSharedPre.getString(CONFIG_SERVER_SP, "");
        if (!TextUtils.isEmpty(cachedConfig) && cachedConfig.contains("navi_urls")) {
            isExistCache = true;
            mConfig = mGson.fromJson(cachedConfig, ConfigInfo.class);
        } else {
            isExistCache = false;
            mConfig = new ConfigInfo();
        }
    }
}
