/*
 * Single front end for conference calls. init builds it: it registers three conference message
 * types with the IM client and installs a message router. After that, each action is packed into
 * an android.os.Message with an event code, plus a session or a Bundle as payload, and sent to
 * ConferenceCallManager, which does the work. Incoming conference messages that are recent and not
 * offline go to the same manager as events. Queries and listener setup delegate directly, and
 * getInstance returns null until init has run.
 */
package cn.rongcloud.rce.lib.conference;

import android.os.Bundle;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.conference.message.ConferenceCallParticipantUpdateMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallPingMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallUpdateMessage;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.ModuleManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组通话客户端
 */
public class ConferenceCallClient {
    private static final String TAG = ConferenceCallClient.class.getSimpleName();
    /**
     * Set only by init. Calling init again replaces it with a new client and a new manager, and
     * adds another router.
     */
    private static ConferenceCallClient client;
    private ConferenceCallManager conferenceCallManager;
    /**
     * 消息接到之后超过某个时间就不做处理
     */
    private static final int CONFERENCE_TIMEOUT_INTERVAL = 60000;

    private ConferenceCallClient(HttpClientHelper httpClientHelper) {
        // The manager is built first because the router installed below forwards messages to it.
        conferenceCallManager = new ConferenceCallManager(httpClientHelper);
        try {
            RongIMClient.registerMessageType(ConferenceCallUpdateMessage.class);
            RongIMClient.registerMessageType(ConferenceCallParticipantUpdateMessage.class);
            RongIMClient.registerMessageType(ConferenceCallPingMessage.class);
        } catch (AnnotationNotFoundException e) {
            // A registration failure is only printed; construction continues.
            e.printStackTrace();
        }

        ModuleManager.addMessageRouter(new ModuleManager.MessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean offline, int cmdLeft) {
                // ret is true for any conference message whatever its age or offline flag, so only
                // non-conference messages return false; only fresh online ones are forwarded.
                boolean ret = isConferenceCallMessage(message);

                if (ret) {
                    // 超过 CONFERENCE_TIMEOUT_INTERVAL 的消息不做处理，离线消息也不做处理
                    if (getDeltaTime(message.getSentTime()) < CONFERENCE_TIMEOUT_INTERVAL) {
                        if (!offline) {
                            RceLog.d(TAG, "conference call msg onReceived left = " + left);
                            transferMessage(message);
                        } else {
                            ret = true;
                        }
                    }
                }
                return ret;
            }
        });
    }

    /**
     * 转发消息
     *
     * @param message
     */
    private void transferMessage(Message message) {
        // Each of the three content types maps to its own manager event, with the whole IM message
        // as obj; any other content sends nothing.
        if (message.getContent() instanceof ConferenceCallParticipantUpdateMessage) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = ConferenceCallManager.EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG;
            msg.obj = message;
            conferenceCallManager.sendMessage(msg);
        } else if (message.getContent() instanceof ConferenceCallUpdateMessage) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = ConferenceCallManager.EVENT_RECEIVED_CALL_UPDATE_MSG;
            msg.obj = message;
            conferenceCallManager.sendMessage(msg);
        } else if (message.getContent() instanceof ConferenceCallPingMessage) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = ConferenceCallManager.EVENT_RECEIVED_PING_MSG;
            msg.obj = message;
            conferenceCallManager.sendMessage(msg);
        }
    }

    /**
     * 获取 ConferenceCallClient 单例
     *
     * @return
     */
    public static ConferenceCallClient getInstance() {
        // null until init has been called.
        return client;
    }

    public static void init(HttpClientHelper httpClientHelper) {
        client = new ConferenceCallClient(httpClientHelper);
    }

    /**
     * 设置 ConferenceCall 监听接口
     *
     * @param conferenceCallListener
     */
    public void setConferenceCallReceivedListener(IConferenceCallReceivedListener conferenceCallListener) {
        conferenceCallManager.setReceivedConferenceCallListener(conferenceCallListener);
    }

    /**
     * 设置 ConferenceCall 监听接口
     *
     * @param conferenceCallListener
     */
    public void setConferenceCallListener(IConferenceCallListener conferenceCallListener) {
        conferenceCallManager.setConferenceCallListener(conferenceCallListener);
    }

    /**
     * 创建群组通话
     *
     * @param ids     融云用户 ID 列表
     * @param numbers 手机号列表
     */
    public void createConference(List<String> ids, List<String> numbers) {
        // Skipped only when both lists are null, so empty lists still create a session. Each list,
        // possibly null, seeds its own set of participant statuses.
        if (ids != null || numbers != null) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = ConferenceCallManager.EVENT_CREATE;
            ConferenceCallSession session = new ConferenceCallSession();
            session.initParticipantsStatus(ids);
            session.initExternalParticipantsStatus(numbers);
            msg.obj = session;
            conferenceCallManager.sendMessage(msg);
        }
    }

    /**
     * 销毁群组通话
     */
    public void destroy() {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = ConferenceCallManager.EVENT_DESTROY;
        conferenceCallManager.sendMessage(msg);
    }

    /**
     * 退出群组通话
     */
    public void quit() {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = ConferenceCallManager.EVENT_QUIT;
        conferenceCallManager.sendMessage(msg);
    }

    /**
     * 增加群组通话参与人
     *
     * @param ids     融云用户 ID 列表
     * @param numbers 手机号列表
     */
    public void inviteParticipants(ArrayList<String> ids, ArrayList<String> numbers) {
        if (ids != null || numbers != null) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = ConferenceCallManager.EVENT_INVITE;

            // The lists travel in the Bundle under "ids" and "numbers", and either may be null.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("ids", ids);
            bundle.putStringArrayList("numbers", numbers);
            msg.setData(bundle);

            conferenceCallManager.sendMessage(msg);
        }
    }

    /**
     * 删除群组通话参与人
     *
     * @param id     融云用户 ID
     * @param number 手机号
     */
    public void removeParticipant(String id, String number) {
        // Sent when at least one of id or number is non-empty.
        if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(number)) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = ConferenceCallManager.EVENT_REMOVE;

            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("number", number);
            msg.setData(bundle);

            conferenceCallManager.sendMessage(msg);
        }
    }

    /**
     * 重拨群组通话参与人
     *
     * @param id     融云用户 ID
     * @param number 手机号
     */
    public void redialUser(String id, String number) {
        // Sent unconditionally, even when both id and number are empty.
        android.os.Message msg = android.os.Message.obtain();
        msg.what = ConferenceCallManager.EVENT_REDIAL;

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("number", number);
        msg.setData(bundle);

        conferenceCallManager.sendMessage(msg);
    }

    /**
     * 静音
     *
     * @param isMute 是否静音
     * @param id     融云用户 ID
     * @param number 手机号
     */
    public void setMute(boolean isMute, String id, String number) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = ConferenceCallManager.EVENT_SET_MUTE;

        Bundle bundle = new Bundle();
        // Bundle keys are "muted", "id" and "number".
        bundle.putBoolean("muted", isMute);
        bundle.putString("id", id);
        bundle.putString("number", number);
        msg.setData(bundle);

        conferenceCallManager.sendMessage(msg);
    }

    /**
     * 获取群组通话信息
     *
     * @return
     */
    public ConferenceCallInfo getConferenceCallInfo() {
        return conferenceCallManager.getConferenceCallInfo();
    }

    /**
     * 判断是否处于群组通话中
     *
     * @return
     */
    public boolean isConferenceCallActive() {
        return conferenceCallManager.isConferenceCallActive();
    }

    /**
     * Turns the local clock into server time by subtracting the IM client's delta, then returns
     * the milliseconds elapsed since sendTime; the result is negative if sendTime is ahead.
     */
    private long getDeltaTime(long sendTime) {
        long delta = RongIMClient.getInstance().getDeltaTime();
        long currentTime = System.currentTimeMillis() - delta;
        long deltaTime = currentTime - sendTime;

        return deltaTime;
    }

    /**
     * Only these three content types count as conference messages, for both routing and
     * forwarding.
     */
    private boolean isConferenceCallMessage(Message message) {
        return message.getContent() instanceof ConferenceCallParticipantUpdateMessage ||
                message.getContent() instanceof ConferenceCallUpdateMessage ||
                message.getContent() instanceof ConferenceCallPingMessage;
    }
}
