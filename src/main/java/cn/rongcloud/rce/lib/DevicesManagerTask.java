/*
 * Handles multi-device management: onInit installs an IM message router that reacts to
 * multi-client requests, presence notifications and device-monitor messages, and the HTTP methods
 * read and change multi-client settings through the dispatcher's HttpClientHelper. The router
 * writes the static webIsOnline flag and returns it combined with isNotification. A device-monitor
 * CLEAR deletes local storage and account cache for this device. After each connection,
 * onConnectSuccess applies a default push setting once per user, remembered in SharedPreferences.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.common.SystemUtils;
import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.LangUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 多端管理
 *
 * @see #getInstance()
 */
public class DevicesManagerTask extends ITask {
    /**
     * GET on this path yields a DevicesManagerStatusInfo.
     */
    private final static String MULTI_CLIENT = "/usetting/multiclient/";
    private final static String PUT_MOBILE_NOTIFY = "/usetting/multiclient/mobile_notify";
    private final static String LOCK = "/user/multi_client/lock_screen";
    private final static String UNLOCK = "/user/multi_client/unlock_screen";
    public final static String SCOPE = "multiclient";
    public final static String PC_LOCK_SCREEN = "pc_lock_screen";
    public final static String MOBILE_NOTIFY = "mobile_notify";

    /**
     * SharedPreferences file holding one "isSettingPush_" flag per user id.
     */
    public final static String RCE_PUSH_SETTING_SP = "RcePushSettingSp";

    /**
     * Written only by the router from presence messages about the current user.
     */
    public static boolean webIsOnline = false;

    public static boolean isNotification;

    private DevicesManagerTask() {

    }

    /**
     * The holder class is initialised on first access, and the JVM's class initialisation makes
     * this lazy creation thread-safe.
     */
    public static DevicesManagerTask getInstance() {
        return DevicesManagerTask.SingleTonHolder.sIns;
    }

    @Override
    public void onInit(final Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // Called for each received message, and each branch filters by message type.
        IMTask.getInstance().addMessageRouter(new IMTask.MessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof RCEMultiClientMessage) {
                    RCEMultiClientMessage rceMultiClientMessage = (RCEMultiClientMessage) messageContent;
                    // Requests sent before the cached refresh time are dropped, e.g. refresh time
                    // 1000 and sent time 900 is ignored.
                    if (CacheTask.getInstance().getRefreshTime() < message.getSentTime()) {
                        // Only REQUEST actions are posted and notified, and the local push appears
                        // only while the app is in the background.
                        if (rceMultiClientMessage.getActionType().getValue() == RCEMultiClientMessage.ActionType.REQUEST.getValue()) {
                            EventBus.getDefault().post(rceMultiClientMessage);
                            if (SystemUtils.isInBackground(context)) {
                                sendNotification(context, message);
                            }
                        }
                    }
                } else if (messageContent instanceof PresenceNotificationMessage) {
                    PresenceNotificationMessage presenceNotificationMessage = (PresenceNotificationMessage) messageContent;
                    // Presences titled "Login_Status_Mobile" are skipped, and only those whose
                    // target is the current user change the flag.
                    if (!"Login_Status_Mobile".equals(presenceNotificationMessage.getTitle())) {
                        if (CacheTask.getInstance().getUserId().equals(presenceNotificationMessage.getTargetId())) {
                            // Any value other than exactly "offline", including null, sets the
                            // flag to true.
                            if ("offline".equals(presenceNotificationMessage.getValue())) {
                                webIsOnline = false;
                            } else {
                                webIsOnline = true;
                            }
                        }
                    }
                } else if (messageContent instanceof RCEDeviceMonitorMessage) {
                    RCEDeviceMonitorMessage rceDeviceMonitorMessage = (RCEDeviceMonitorMessage) messageContent;
                    // Monitor messages sent before the last login time are ignored.
                    if (CacheTask.getInstance().getLoginLastTime() < message.getSentTime()) {
                        // The local device id comes from the context and the configured app key,
                        // and only a message naming this device is acted on.
                        String deviceId = DeviceUtils.getDeviceId(context, FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                        if (rceDeviceMonitorMessage.getDeviceId().equals(deviceId)) {
                            // CLEAR wipes local files and the database before the account cache;
                            // the event is posted for every action type on a matching device.
                            if (rceDeviceMonitorMessage.getActionType().getValue() == RCEDeviceMonitorMessage.ActionType.CLEAR.getValue()) {
                                cleanAppCache();
                                CacheTask.getInstance().clearAccountCache();
                            }
                            EventBus.getDefault().post(rceDeviceMonitorMessage);
                        }
                    }
                }
                // The result depends only on the two static flags, whatever type the message has.
                return webIsOnline && isNotification;
            }
        });
    }

    /**
     * A null callback is allowed, and the request then runs with its result discarded.
     */
    public void getDevicesManagerStatus(final SimpleResultCallback<DevicesManagerStatusInfo> callback) {
        taskDispatcher.getHttpClientHelper().get(MULTI_CLIENT, new HttpClientHelper.Callback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccess(DevicesManagerStatusInfo devicesManagerStatusInfo) {
                if (callback != null) {
                    callback.onSuccess(devicesManagerStatusInfo);
                }

            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (callback != null) {
                    callback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * Sends the body {"value": isNotify} with PUT; on success the server body is ignored and true
     * is reported.
     */
    public void setNotificationStatus(boolean isNotify, final BooleanResultCallback callback) {
        final Map<String, Boolean> params = new HashMap<>();
        params.put("value", isNotify);
        taskDispatcher.getHttpClientHelper().put(PUT_MOBILE_NOTIFY, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (callback != null) {
                    callback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * Posts the PC platform value to the lock endpoint; success always reports true.
     */
    public void setComputerLock(final BooleanResultCallback callback) {
        final Map<String, Integer> params = new HashMap<>();
        params.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());
        taskDispatcher.getHttpClientHelper().post(LOCK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (callback != null) {
                    callback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * Same request as setComputerLock but to the unlock endpoint.
     */
    public void setComputerUnLock(final BooleanResultCallback callback) {
        final Map<String, Integer> params = new HashMap<>();
        params.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());
        taskDispatcher.getHttpClientHelper().post(UNLOCK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (callback != null) {
                    callback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * The path is filesDir/appKey/userId/storage, and the database name is userId + "_rce_db";
     * both read CacheTask, so they depend on the app key and user id still being cached when this
     * runs.
     */
    private void cleanAppCache() {
        String path = context.getFilesDir().getPath() + "/" + CacheTask.getInstance().getCacheAppkey() + "/" + CacheTask.getInstance().getUserId() + "/" + "storage";
        File sdkDb = new File(path);
        if (sdkDb.exists()) {
            sdkDb.delete();
        }
        context.deleteDatabase(CacheTask.getInstance().getUserId() + "_rce_db");
    }

    /**
     * Builds a SYSTEM-type push from the message's object name, target id and received time.
     */
    public void sendNotification(Context context, Message message) {
        PushNotificationMessage nm = new PushNotificationMessage();
        nm.setObjectName(message.getObjectName());
        nm.setTargetId(message.getTargetId());
        nm.setReceivedTime(message.getReceivedTime());
        nm.setConversationType(RongPushClient.ConversationType.SYSTEM);
        nm.setPushTitle("RCE");
        // The Chinese locale gets the Chinese text, and every other language gets the English one.
        if (LangUtils.getCurrentLanguage(context).value().equals(LangUtils.RCLocale.LOCALE_CHINA.value())) {
            nm.setPushContent("解锁你的电脑端 RCE");
        } else {
            nm.setPushContent("Unlock RCE on your PC");
        }
        RongPushClient.sendNotification(context, nm);
    }

    /**
     * Holder idiom: sIns is created when this class is first loaded by getInstance.
     */
    private static class SingleTonHolder {
        private static DevicesManagerTask sIns = new DevicesManagerTask();
    }

    /**
     * Push receiving is only turned on when the status query fails with an error other than
     * RC_PUSHSETTING_CONFIG_NOT_OPEN; a successful query changes nothing, and the set call's
     * result is ignored.
     */
    public void setDefaultPushSetting() {
        RongIMClient.getInstance().getPushReceiveStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (e != RongIMClient.ErrorCode.RC_PUSHSETTING_CONFIG_NOT_OPEN) {
                    RongIMClient.getInstance().setPushReceiveStatus(true, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onConnectSuccess(String userId) {
        super.onConnectSuccess(userId);
        SharedPreferences sp = context.getSharedPreferences(RCE_PUSH_SETTING_SP, Context.MODE_PRIVATE);
        // The key is per user, e.g. user "u1" reads "isSettingPush_u1", defaulting to false.
        boolean isSettingPush = sp.getBoolean("isSettingPush_" + userId, false);
        if (!isSettingPush) {
            setDefaultPushSetting();
            // The flag is stored right after starting the asynchronous calls, whatever their
            // outcome, so the default is attempted once per user.
            sp.edit().putBoolean("isSettingPush_" + userId, true).apply();
        }
    }
}
