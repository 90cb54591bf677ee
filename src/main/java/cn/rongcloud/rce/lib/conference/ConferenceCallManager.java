/*
 * Drives a phone-conference session as a two-state machine, idle and in-conference, fed by command
 * events and by incoming conference messages. Command events come from the caller, and ping,
 * call-update and participant-update messages arrive as events carrying an IM Message. Both states
 * read and replace the shared callSession, the only record of the current call. Server requests go
 * through ConferenceCallHttpHelper, and their callbacks may edit callSession directly but change
 * state only by queuing EVENT_TRANSITION_TO_CONFERENCE or EVENT_TRANSITION_TO_IDLE onto the
 * machine's handler. Results reach the app through listener wrappers that repost each callback
 * onto the main thread.
 */
package cn.rongcloud.rce.lib.conference;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallParticipantUpdateMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallPingMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallUpdateMessage;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallSetupInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallStatus;
import cn.rongcloud.rce.lib.conference.net.Callback;
import cn.rongcloud.rce.lib.conference.net.ConferenceCallHttpHelper;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.calllib.RongCallClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.stateMachine.State;
import io.rong.imlib.stateMachine.StateMachine;

import java.util.ArrayList;
import java.util.List;

/***
 * 电话会议管理类
 */
class ConferenceCallManager extends StateMachine {

    /**
     * Command events 10 to 16 are sent by the caller; EVENT_CREATE is acted on only in the idle
     * state, and the others mostly in the in-conference state.
     */
    static final int EVENT_CREATE = 10;
    static final int EVENT_DESTROY = 11;
    static final int EVENT_QUIT = 12;
    static final int EVENT_INVITE = 13;
    static final int EVENT_REMOVE = 14;
    static final int EVENT_REDIAL = 15;
    static final int EVENT_SET_MUTE = 16;

    //收到 消息 事件
    static final int EVENT_RECEIVED_CALL_UPDATE_MSG = 30;
    static final int EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG = 31;
    static final int EVENT_RECEIVED_PING_MSG = 32;

    //状态 迁移
    static final int EVENT_TRANSITION_TO_IDLE = 33;
    /**
     * Internal events queued from network callbacks, so that transitionTo runs on the state
     * machine's own thread rather than on the callback's thread.
     */
    static final int EVENT_TRANSITION_TO_CONFERENCE = 34;

    private static final String TAG = ConferenceCallManager.class.getSimpleName();
    /**
     * Cached current user id, filled lazily by getMyUserId.
     */
    private String myUserId;

    /**
     * Wrapper built in setReceivedConferenceCallListener that reposts incoming-call notices to the
     * main thread; it stays null until that setter is called, so no notices are sent before then.
     */
    private IConferenceCallReceivedListener receivedConferenceCallListener;
    /**
     * Internal listener used by both states; each method reposts to the main thread and only then
     * reads weakRefConfCallListener, so it reaches whichever app listener is set when the posted
     * runnable runs.
     */
    private IConferenceCallListener conferenceCallListener;
    /**
     * App-facing listener set through setConferenceCallListener; while it is null, events are
     * dropped silently on the main thread.
     */
    private IConferenceCallListener weakRefConfCallListener;

    private State idleState = new IdleState();
    private State inConferenceState = new InConferenceState();

    /**
     * Wraps the given HttpClientHelper and carries every server request: start, stop, quit, add,
     * remove, redial, mute, unmute and status queries.
     */
    private ConferenceCallHttpHelper httpClientHelper;

    /**
     * Current call, or null when there is none; isConferenceCallActive and getConferenceCallInfo
     * both depend on this null check, and entering IdleState resets it.
     */
    private ConferenceCallSession callSession;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * raised it.
     */
    private Handler uiHandler;

    /**
     * Registers the states with inConferenceState as a child of idleState, starts in idle, then
     * starts the machine before anything can send events to it.
     */
    public ConferenceCallManager(HttpClientHelper httpHelper) {
        super(TAG);
        this.httpClientHelper = new ConferenceCallHttpHelper(httpHelper);

        uiHandler = new Handler(Looper.getMainLooper());

        addState(idleState);
        addState(inConferenceState, idleState);

        setInitialState(idleState);

        start();
        // The same helper also serves as RongCallClient's call signal sender, so call signalling
        // and the conference requests share one HTTP path.
        RongCallClient.setCallSignalSender(httpClientHelper);
        // Each method posts to the UI thread and re-checks weakRefConfCallListener inside the
        // runnable, because the app may clear or replace it between the post and the run.
        conferenceCallListener = new IConferenceCallListener() {
            @Override
            public void onConferenceCallStarting() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onConferenceCallStarting();
                        }
                    }
                });
            }

            @Override
            public void onConferenceCallTerminate(final ConferenceCallEndReason endReason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onConferenceCallTerminate(endReason);
                        }
                    }
                });
            }

            @Override
            public void onConferenceCallConnected(final ConferenceCallInfo conferenceCallInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onConferenceCallConnected(conferenceCallInfo);
                        }
                    }
                });
            }

            @Override
            public void onParticipantStatusUpdate(final ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onParticipantStatusUpdate(conferenceCallParticipantStatusInfo);
                        }
                    }
                });
            }

            @Override
            public void onError(final ConferenceCallOperation operation, final ConferenceCallErrorCode errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weakRefConfCallListener != null) {
                            weakRefConfCallListener.onError(operation, errorCode);
                        }
                    }
                });
            }
        };
    }

    /**
     * Posts rather than runs inline, so the callback is queued even when the caller is already on
     * the main thread.
     */
    private void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Wraps the given listener instead of storing it; the wrapper captures receivedListener, so a
     * later call replaces the wrapper, and passing null makes every notice a no-op.
     */
    void setReceivedConferenceCallListener(final IConferenceCallReceivedListener receivedListener) {
        receivedConferenceCallListener = new IConferenceCallReceivedListener() {

            @Override
            public void onConferenceCallReceived(final ConferenceCallReceivedType type, final ConferenceCallInfo conferenceCallInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (receivedListener != null) {
                            receivedListener.onConferenceCallReceived(type, conferenceCallInfo);
                        }
                    }
                });
            }
        };
    }

    /**
     * Replaces any previous listener; passing null stops app callbacks but leaves the internal
     * conferenceCallListener in place.
     */
    void setConferenceCallListener(IConferenceCallListener listener) {
        if (listener != null) {
            weakRefConfCallListener = null;
        }
        weakRefConfCallListener = listener;
        RceLog.i(TAG, "setConferenceCallListener, listener = " + listener);
    }

    /**
     * Builds a fresh snapshot from callSession with copied participant lists and the current
     * wall-clock time; it returns null when there is no call.
     */
    public ConferenceCallInfo getConferenceCallInfo() {
        ConferenceCallInfo conferenceCallInfo = null;
        if (callSession != null) {
            conferenceCallInfo = new ConferenceCallInfo();
            conferenceCallInfo.setInitiator(callSession.getInitiator());
            conferenceCallInfo.setParticipantStatusList(constructParticipantsStatus());
            conferenceCallInfo.setExternalParticipantStatusList(constructExternalParticipantsStatus());
            conferenceCallInfo.setTime(System.currentTimeMillis());
        }
        return conferenceCallInfo;
    }

    /**
     * Handles a ping while idle: callSession is set at once with only the call id, so later pings
     * see a non-null session and skip, and then the server is asked for the full status.
     */
    private void getConferenceCallInfo(final Message msg) {

        final ConferenceCallPingMessage pingMessageMsg = (ConferenceCallPingMessage) msg.getContent();
        callSession = new ConferenceCallSession();
        callSession.setCallId(pingMessageMsg.getCallId());
        httpClientHelper.getConferenceCallStatus(callSession.getCallId(), new ConferenceCallback<ConferenceCallInfo>() {

            // Replaces both participant lists with the server's, then keeps the session only if
            // the current user is still a member.
            @Override
            public void onSuccess(final ConferenceCallInfo conferenceCallInfo) {
                //全量更新 成员状态
                callSession.setParticipantsStatus(conferenceCallInfo.getParticipantStatusList());
                callSession.setExternalParticipantsStatus(conferenceCallInfo.getExternalParticipantStatusList());
                //判断自己是否在会议中
                if (!callSession.isMemberInConference(getMyUserId())) {
                    callSession = null;
                } else {
                    callSession.setInitiator(conferenceCallInfo.getInitiator());
                    // The transition is queued rather than done here because this callback runs
                    // outside processMessage; the app then gets RESUMED with the ping's sent time
                    // as both the displayed time and the session start.
                    getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_CONFERENCE);
                    //仅当回调给 app 层时才刷新时间
                    conferenceCallInfo.setTime(msg.getSentTime());
                    callSession.setStartTime(msg.getSentTime());
                    if (receivedConferenceCallListener != null) {
                        receivedConferenceCallListener.onConferenceCallReceived(ConferenceCallReceivedType.RESUMED, conferenceCallInfo);
                    }
                }
            }

            @Override
            public void onFail(final ConferenceCallErrorCode errorCode) {
                // Any failure drops the placeholder session, so the next ping tries again; the
                // base ConferenceCallback.onFail is not called, so no error reaches the app.
                callSession = null;
            }
        });
    }

    /**
     * An empty cached value, null included, triggers a fresh read from RongIMClient on each call
     * until a non-empty id comes back.
     */
    private String getMyUserId() {
        if (!TextUtils.isEmpty(myUserId)) {
            return myUserId;
        } else {
            myUserId = RongIMClient.getInstance().getCurrentUserId();
            return myUserId;
        }
    }

    boolean isConferenceCallActive() {
        return callSession != null;
    }


    /**
     * Builds "call_" + user id + "_" + millis, for example "call_u1_1000" for user u1 at 1000,
     * then replaces it with its ShortMD5; if the hash comes back empty, the raw string is used as
     * the id.
     */
    private String makeCallId() {
        String callId = "call_" + getMyUserId() + "_" + System.currentTimeMillis();
        String md5 = DeviceUtils.ShortMD5(callId);
        if (!TextUtils.isEmpty(md5)) {
            callId = md5;
        }
        return callId;
    }

    /**
     * Writes one conference entry to the call log from the session's history lists; it needs both
     * start and end times set, and the duration is end minus start, so start 1000 and end 61000
     * give 60000.
     */
    private void insertCallLog() {
        CallLogInfo callLogInfo = new CallLogInfo();
        callLogInfo.setInitiator(callSession.getInitiator());
        callLogInfo.setParticipantIds(callSession.getHistoryParticipantIds());
        callLogInfo.setParticipantPhoneNumbers(callSession.getHistoryParticipantNumbers());
        CallStatus callStatus = getCallStatus();
        callLogInfo.setStatus(callStatus);

        CallLogDetailInfo callLogDetailInfo = new CallLogDetailInfo();
        callLogDetailInfo.setType(CallType.CONFERENCE);
        callLogDetailInfo.setStatus(callStatus);
        callLogDetailInfo.setStartTime(callSession.getStartTime());
        callLogDetailInfo.setDuration(callSession.getEndTime() - callSession.getStartTime());

        CallLogTask.getInstance().insertCallLog(callLogInfo, callLogDetailInfo);
    }

    /**
     * Outgoing when the current user is the initiator, otherwise incoming; an incoming call
     * becomes MISSED if the user's own status is still OUT_OF_SERVICE, DIALING or RINGING. An
     * unknown (null) own status stays INCOMING.
     */
    private CallStatus getCallStatus() {
        CallStatus callStatus;
        // Requires a non-null initiator on the session.
        if(callSession.getInitiator().equals(getMyUserId())) {
            callStatus = CallStatus.OUTGOING;
        } else {
            callStatus = CallStatus.INCOMING;
        }

        if (callStatus.equals(CallStatus.INCOMING)) {
            ConferenceCallParticipantStatus myStatus = callSession.getParticipantStatus(getMyUserId());
            if (myStatus != null && (myStatus.equals(ConferenceCallParticipantStatus.OUT_OF_SERVICE) || myStatus.equals(ConferenceCallParticipantStatus.DIALING) || myStatus.equals(ConferenceCallParticipantStatus.RINGING))) {
                callStatus = CallStatus.MISSED;
            }
        }

        return callStatus;
    }

    /**
     * Rebuilds the session from an INITIATING update that carries the current call id, which
     * happens when the user started the call here or on another device: participants come from the
     * message and the initiator is marked CONNECTED.
     */
    private void initiatorConferenceCallStatusUpdate(Message msg, ConferenceCallUpdateMessage conferenceCallUpdateMessage) {
        // The start time is set before clear() and then left alone.
        callSession.setStartTime(msg.getSentTime());

        callSession.clear();
        callSession.setInitiator(conferenceCallUpdateMessage.getInitiator());
        callSession.initParticipantsStatus(conferenceCallUpdateMessage.getParticipantIds());
        callSession.initExternalParticipantsStatus(conferenceCallUpdateMessage.getParticipantNumbers());

        //自己是主叫者
        callSession.updateParticipantStatus(callSession.getInitiator(), null, ConferenceCallParticipantStatus.CONNECTED);

        if (conferenceCallListener != null) {
            // Reports connected with the message's sent time, not the local clock, so every device
            // shows the same start.
            conferenceCallListener.onConferenceCallConnected(new ConferenceCallInfo(callSession.getInitiator(),
                                                                                    constructParticipantsStatus(),
                                                                                    constructExternalParticipantsStatus(),
                                                                                    msg.getSentTime()));
        }
    }

    /**
     * Copies each entry into a new ConferenceCallParticipantStatusInfo, so callers cannot change
     * the session's own entries; only user id and status are copied.
     */
    private ArrayList<ConferenceCallParticipantStatusInfo> constructParticipantsStatus() {
        ArrayList<ConferenceCallParticipantStatusInfo> participantStatusList = new ArrayList<ConferenceCallParticipantStatusInfo>();
        if (callSession != null) {
            for (ConferenceCallParticipantStatusInfo participantsStatus : callSession.getParticipantsStatus()) {
                ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo = new ConferenceCallParticipantStatusInfo(participantsStatus.getUserId(), participantsStatus.getStatus());
                participantStatusList.add(conferenceCallParticipantStatusInfo);
            }
        }
        return participantStatusList;
    }

    /**
     * Same as the internal list but also copies the mobile number, and it tolerates a null
     * external list by returning an empty one.
     */
    private ArrayList<ConferenceCallParticipantStatusInfo> constructExternalParticipantsStatus() {
        ArrayList<ConferenceCallParticipantStatusInfo> participantStatusList = new ArrayList<ConferenceCallParticipantStatusInfo>();
        if (callSession != null && callSession.getExternalParticipantsStatus() != null) {
            for (ConferenceCallParticipantStatusInfo participantsStatus : callSession.getExternalParticipantsStatus()) {
                ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo = new ConferenceCallParticipantStatusInfo(participantsStatus.getUserId(), participantsStatus.getMobileNumber(), participantsStatus.getStatus());
                participantStatusList.add(conferenceCallParticipantStatusInfo);
            }
        }
        return participantStatusList;
    }

    /**
     * Shared failure handling for server requests: it reports the error with operation NONE and,
     * for CONFERENCE_NOT_EXIST or MEMBER_NOT_IN_CONFERENCE, queues a return to idle. Both steps
     * run only when conferenceCallListener is set; subclasses supply onSuccess and may override
     * onFail.
     */
    private abstract class ConferenceCallback<T> implements Callback<T> {

        @Override
        public void onFail(final ConferenceCallErrorCode errorCode) {
            if (conferenceCallListener != null) {
                conferenceCallListener.onError(ConferenceCallOperation.NONE, errorCode);
                //当会议不存在时,退到 idle 状态
                if (errorCode.equals(ConferenceCallErrorCode.CONFERENCE_NOT_EXIST)) {
                    // In the idle state this event reaches the default branch, so it only takes
                    // effect while in a conference.
                    getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_IDLE);
                } else if (errorCode.equals(ConferenceCallErrorCode.MEMBER_NOT_IN_CONFERENCE)) {
                    getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_IDLE);
                }
            }
        }
    }

    /**
     * Root state, with no call or a call still being set up; every branch returns true.
     */
    private class IdleState extends State {

        @Override
        public void enter() {
            RceLog.d(TAG, "[" + getName() + "] enter ");
            // Entering idle, including back from a conference, discards the session; any cleanup
            // must run before transitionTo(idleState).
            callSession = null;
        }

        @Override
        public boolean processMessage(android.os.Message msg) {
            RceLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);

            switch (msg.what) {

                case EVENT_CREATE: {
                    // msg.obj must be a ConferenceCallSession already holding the participant ids
                    // and numbers; only the creator generates the call id locally.
                    callSession = (ConferenceCallSession) msg.obj;
                    final String callId = makeCallId();
                    //仅为创建者创建 callId
                    callSession.setCallId(callId);
                    final List<String> participantIds = callSession.getParticipantIds();
                    final List<String> participantNumbers = callSession.getParticipantNumbers();
                    httpClientHelper.startConferenceCall(callId, participantIds, participantNumbers, new ConferenceCallback<ConferenceCallSetupInfo>() {

                        @Override
                        public void onSuccess(ConferenceCallSetupInfo conferenceCallInfo) {
                            RceLog.d(TAG, "startConferenceCall success callId = " + callId);
                            if(callSession == null) {
                                RceLog.d(TAG, "startConferenceCall onSuccess but callSession is null");
                                ConferenceCallManager.this.callSession = new ConferenceCallSession();
                                callSession.setCallId(conferenceCallInfo.getCallId());
                                callSession.initParticipantsStatus(participantIds);
                                callSession.initExternalParticipantsStatus(participantNumbers);
                            }
                            callSession.setStartTime(System.currentTimeMillis());
                            callSession.setInitiator(getMyUserId());
                            // The current user becomes initiator with status DIALING; CONNECTED
                            // arrives later through an INITIATING update or a participant update.
                            callSession.updateParticipantStatus(getMyUserId(), null, ConferenceCallParticipantStatus.DIALING);
                            callSession.setExpiredTime(conferenceCallInfo.getExpiredTime());
                            // The transition is queued because this callback may run off the state
                            // machine thread; onConferenceCallStarting fires before it is
                            // processed.
                            getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_CONFERENCE);
                            if (conferenceCallListener != null) {
                                conferenceCallListener.onConferenceCallStarting();
                            }
                        }

                        @Override
                        public void onFail(final ConferenceCallErrorCode errorCode) {
                            RceLog.d(TAG, "startConferenceCall Failed errorCode" + errorCode);
                            // Clears the session, so a new create can start from idle, and reports
                            // the error as a CREATE failure instead of using the base onFail.
                            callSession = null;
                            if(conferenceCallListener != null) {
                                conferenceCallListener.onError(ConferenceCallOperation.CREATE, errorCode);
                            }
                        }
                    });

                    break;
                }
                //收到会议 PING 消息
                case EVENT_RECEIVED_PING_MSG: {
                    // A ping is acted on only when no call exists, so it cannot overwrite a
                    // session being created or received.
                    if(callSession == null) {
                        final Message message = (Message) msg.obj;
                        getConferenceCallInfo(message);
                    }
                    break;
                }
                case EVENT_RECEIVED_CALL_UPDATE_MSG: {
                    final Message msgEvent = (Message) msg.obj;
                    //the call has been started or closed
                    //判断消息中 call id 是否与当前会话相一致
                    final ConferenceCallUpdateMessage conferenceCallUpdateMessage = (ConferenceCallUpdateMessage) msgEvent.getContent();

                    // Same call id means this is the user's own call: only INITIATING is acted on,
                    // via initiatorConferenceCallStatusUpdate and an immediate transition; any
                    // other status for it is ignored here.
                    if (callSession != null && callSession.getCallId().equals(conferenceCallUpdateMessage.getCallId())) {
                        //主叫, 已在其它端发起电话会议
                        if (conferenceCallUpdateMessage.getStatus().equals(ConferenceCallStatus.INITIATING)) {
                            initiatorConferenceCallStatusUpdate(msgEvent, conferenceCallUpdateMessage);
                            transitionTo(inConferenceState);
                        }
                        break;
                    } else if (conferenceCallUpdateMessage.getStatus().equals(ConferenceCallStatus.INITIATING)){
                        //被叫
                        if (!TextUtils.isEmpty(conferenceCallUpdateMessage.getInitiator())) {
                            // A different or absent session with an INITIATING update and a
                            // non-empty initiator is an incoming call; it replaces any pending
                            // session, marks the initiator CONNECTED and uses the message's sent
                            // time as start.
                            callSession = new ConferenceCallSession();
                            callSession.setCallId(conferenceCallUpdateMessage.getCallId());
                            callSession.setInitiator(conferenceCallUpdateMessage.getInitiator());
                            callSession.setStatus(conferenceCallUpdateMessage.getStatus());
                            callSession.initParticipantsStatus(conferenceCallUpdateMessage.getParticipantIds());
                            callSession.initExternalParticipantsStatus(conferenceCallUpdateMessage.getParticipantNumbers());

                            callSession.updateParticipantStatus(callSession.getInitiator(), null, ConferenceCallParticipantStatus.CONNECTED);
                            callSession.setStartTime(msgEvent.getSentTime());
                            if (receivedConferenceCallListener != null) {
                                RceLog.d(TAG, "onConferenceCallReceived callId " + conferenceCallUpdateMessage.getCallId());
                                receivedConferenceCallListener.onConferenceCallReceived(ConferenceCallReceivedType.RECEIVED, new ConferenceCallInfo(callSession.getInitiator(),
                                                                                                                                                   constructParticipantsStatus(),
                                                                                                                                                   constructExternalParticipantsStatus(),
                                                                                                                                                   msgEvent.getSentTime()));
                            }
                            // Called directly because this runs inside processMessage, unlike the
                            // network callbacks that queue an event.
                            transitionTo(inConferenceState);
                        }
                    }
                    break;
                }
                case EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG: {
                    Message msgEvent = (Message) msg.obj;
                    ConferenceCallParticipantUpdateMessage conferenceCallParticipantUpdateMessage = (ConferenceCallParticipantUpdateMessage) msgEvent.getContent();
                    // With no session, only an update saying the current user is DIALING opens
                    // one; the session starts with just that status and is then filled from the
                    // server.
                    if (callSession == null) {
                        if (getMyUserId().equals(conferenceCallParticipantUpdateMessage.getParticipantId()) && conferenceCallParticipantUpdateMessage.getStatus().equals(ConferenceCallParticipantStatus.DIALING)) {
                            callSession = new ConferenceCallSession();
                            //接受他人或本人在其它设备上发出通知：本人正在呼入
                            callSession.setCallId(conferenceCallParticipantUpdateMessage.getCallId());
                            callSession.updateParticipantStatus(getMyUserId(), null, conferenceCallParticipantUpdateMessage.getStatus());
                            callSession.setStartTime(msgEvent.getSentTime());
                            httpClientHelper.getConferenceCallStatus(callSession.getCallId(), new Callback<ConferenceCallInfo>() {
                                @Override
                                public void onSuccess(ConferenceCallInfo conferenceCallInfo) {
                                    // Saves the user's status from the update before the fetched
                                    // lists replace it, then writes it back, so the status from
                                    // the message wins over the fetched one.
                                    final ConferenceCallParticipantStatus participantStatus = callSession.getParticipantStatus(getMyUserId());
                                    callSession.setParticipantsStatus(conferenceCallInfo.getParticipantStatusList());
                                    callSession.setExternalParticipantsStatus(conferenceCallInfo.getExternalParticipantStatusList());
                                    if (!callSession.isMemberInConference(getMyUserId())) {
                                        callSession = null;
                                    } else {
                                        if (participantStatus != null) {

                                            callSession.updateParticipantStatus(getMyUserId(), null, participantStatus);
                                        }
                                        callSession.setInitiator(conferenceCallInfo.getInitiator());
                                        // Queued because this is a network callback; the app gets
                                        // RECEIVED with the message's sent time.
                                        getHandler().sendEmptyMessage(EVENT_TRANSITION_TO_CONFERENCE);
                                        conferenceCallInfo.setTime(msgEvent.getSentTime());
                                        if (receivedConferenceCallListener != null) {
                                            receivedConferenceCallListener.onConferenceCallReceived(ConferenceCallReceivedType.RECEIVED, conferenceCallInfo);
                                        }
                                    }

                                }

                                @Override
                                public void onFail(final ConferenceCallErrorCode errorCode) {
                                    // Failure drops the session without reporting, because this
                                    // uses plain Callback rather than ConferenceCallback.
                                    callSession = null;
                                }
                            });
                        }
                    } else {
                        //当正在呼入他人电话时 进行处理
                        if (conferenceCallParticipantUpdateMessage.getCallId().equals(callSession.getCallId()) && getMyUserId().equals(conferenceCallParticipantUpdateMessage.getParticipantId())) {
                            // With a pending session, only updates about the current user on the
                            // same call are applied; others are ignored.
                            callSession.updateParticipantStatus(conferenceCallParticipantUpdateMessage.getParticipantId(), null, conferenceCallParticipantUpdateMessage.getStatus());
                        }
                    }
                    break;
                }
                case EVENT_DESTROY: {
                    // Sends the stop request and clears the session at once, without waiting for
                    // the result; a failure still goes through the base onFail after logging.
                    if (callSession != null) {
                        httpClientHelper.stopConferenceCall(callSession.getCallId(), new ConferenceCallback<Boolean>() {

                            @Override
                            public void onFail(final ConferenceCallErrorCode errorCode) {
                                RceLog.d(TAG, "stopConferenceCall Failed errorCode " + errorCode);
                                super.onFail(errorCode);
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RceLog.d(TAG, "stopConferenceCall Success");
                            }
                        });
                        callSession = null;
                    }
                    break;
                }
                // Queued by network callbacks once the session is ready; the session is left as
                // those callbacks set it.
                case EVENT_TRANSITION_TO_CONFERENCE: {
                    transitionTo(inConferenceState);
                    break;
                }
                default: {
                    break;
                }
            }
            return true;
        }

    }

    /**
     * Active-call state, a child of idleState; every branch returns true.
     */
    private class InConferenceState extends State {

        @Override
        public void enter() {
            RceLog.d(TAG, "[" + getName() + "] enter ");
        }

        @Override
        public boolean processMessage(android.os.Message msg) {
            RceLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);

            // Without a session every event other than a ping is ignored here; a ping then reaches
            // the default branch too.
            if (callSession == null && msg.what != EVENT_RECEIVED_PING_MSG) {
                return true;
            }
            switch (msg.what) {
                //收到状态变更消息
                case EVENT_RECEIVED_CALL_UPDATE_MSG: {
                    Message message = (Message) msg.obj;
                    ConferenceCallUpdateMessage callUpdateMessage = (ConferenceCallUpdateMessage) message.getContent();
                    //若不在本会议中,则不处理
                    if (callSession != null && !callUpdateMessage.getCallId().equals(callSession.getCallId())) {
                        return true;
                    }
                    callSession.setStatus(callUpdateMessage.getStatus());
                    // CLOSED ends the call: the end time comes from the message, the app is told
                    // the reason, the log is written while callSession still exists, and only then
                    // does the transition to idle clear it.
                    if (callUpdateMessage.getStatus().equals(ConferenceCallStatus.CLOSED)) {
                        callSession.setEndTime(message.getSentTime());
                        if (conferenceCallListener != null) {
                            RceLog.d(TAG, "onConferenceCallTerminate callId = " + callUpdateMessage.getCallId() + " endReason = " + callUpdateMessage.getEndReason());
                            conferenceCallListener.onConferenceCallTerminate(callUpdateMessage.getEndReason());
                        }
                        insertCallLog();
                        transitionTo(idleState);
                    } else if (callUpdateMessage.getStatus().equals(ConferenceCallStatus.INITIATING) && callSession.getCallId().equals(callUpdateMessage.getCallId())) {
                        //主叫已在其它设备上发起呼叫
                        Message msgEvent = (Message) msg.obj;
                        initiatorConferenceCallStatusUpdate(msgEvent, callUpdateMessage);
                    }
                    break;
                }
                case EVENT_INVITE: {
                    // The data bundle must hold string array lists under "ids" and "numbers"; a
                    // failure is reported as ADD, and there is no automatic return to idle because
                    // this is a plain Callback.
                    List<String> participantIds = msg.getData().getStringArrayList("ids");
                    List<String> participantNumbers = msg.getData().getStringArrayList("numbers");
                    httpClientHelper.addParticipants(callSession.getCallId(), participantIds, participantNumbers, new Callback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RceLog.d(TAG, "addParticipants success");
                        }

                        @Override
                        public void onFail(final ConferenceCallErrorCode errorCode) {
                            RceLog.d(TAG, "addParticipants failed errorCode = " + errorCode);
                            if (conferenceCallListener != null) {
                                conferenceCallListener.onError(ConferenceCallOperation.ADD, errorCode);
                            }
                        }
                    });
                    break;
                }
                case EVENT_DESTROY: {
                    // Only asks the server to stop; the session stays until a CLOSED update or an
                    // idle transition arrives, unlike the idle branch, which clears it at once.
                    if (callSession != null) {
                        httpClientHelper.stopConferenceCall(callSession.getCallId(), new ConferenceCallback<Boolean>() {

                            @Override
                            public void onFail(final ConferenceCallErrorCode errorCode) {
                                super.onFail(errorCode);
                                RceLog.d(TAG, "stopConferenceCall Failed errorCode " + errorCode);
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RceLog.d(TAG, "stopConferenceCall success ");
                            }
                        });
                    }
                    break;
                }
                case EVENT_QUIT: {
                    // Only asks the server; local state changes when a QUIT participant update for
                    // the current user arrives.
                    httpClientHelper.quitConferenceCall(callSession.getCallId(), new ConferenceCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RceLog.d(TAG, "quitConferenceCall success");
                        }

                        @Override
                        public void onFail(final ConferenceCallErrorCode errorCode) {
                            super.onFail(errorCode);
                            RceLog.d(TAG, "quitConferenceCall Failed errorCode " + errorCode);
                        }
                    });
                    break;
                }
                case EVENT_REMOVE: {
                    // The bundle carries a user id under "id" and a number under "number"; errors
                    // go through the base onFail, so a missing call or membership returns to idle.
                    String userId = msg.getData().getString("id");
                    String number = msg.getData().getString("number");
                    httpClientHelper.removeParticipants(callSession.getCallId(), userId, number, new ConferenceCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    RceLog.d(TAG, "removeParticipants success");
                                }

                                @Override
                                public void onFail(final ConferenceCallErrorCode errorCode) {
                                    RceLog.d(TAG, "removeParticipants failed errorCode = " + errorCode);
                                    super.onFail(errorCode);
                                }
                            }
                    );
                    break;
                }
                case EVENT_REDIAL: {
                    // Same bundle keys and error handling as removal.
                    String userId = msg.getData().getString("id");
                    String number = msg.getData().getString("number");
                    httpClientHelper.redial(callSession.getCallId(), userId, number, new ConferenceCallback<Boolean>() {

                        @Override
                        public void onFail(final ConferenceCallErrorCode errorCode) {
                            RceLog.d(TAG, "redial failed errorCode = " + errorCode);
                            super.onFail(errorCode);
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RceLog.d(TAG, "redial success");
                        }
                    });
                    break;

                }
                case EVENT_SET_MUTE: {
                    // The boolean under "muted" picks mute or unmute; both leave onSuccess empty
                    // and rely on the base onFail for errors.
                    boolean isMute = msg.getData().getBoolean("muted");
                    String userId = msg.getData().getString("id");
                    String number = msg.getData().getString("number");
                    if (isMute) {
                        httpClientHelper.mute(callSession.getCallId(), userId, number, new ConferenceCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }
                        });
                    } else {
                        httpClientHelper.unmute(callSession.getCallId(), userId, number, new ConferenceCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }
                        });
                    }
                    break;
                }
                case EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG: {
                    Message msgEvent = (Message) msg.obj;
                    ConferenceCallParticipantUpdateMessage conferenceCallParticipantUpdateMessage = (ConferenceCallParticipantUpdateMessage) msgEvent.getContent();

                    // Only updates for the current call are used; each one is forwarded to the app
                    // with the message's sent time before the local state changes.
                    if (conferenceCallParticipantUpdateMessage.getCallId().equals(callSession.getCallId())) {
                        if (conferenceCallListener != null) {
                            conferenceCallListener.onParticipantStatusUpdate(new ConferenceCallParticipantStatusInfo(conferenceCallParticipantUpdateMessage.getParticipantId(),conferenceCallParticipantUpdateMessage.getParticipantNumber(), conferenceCallParticipantUpdateMessage.getStatus(), msgEvent.getSentTime()));
                        }
                        // The current user's own QUIT ends the call locally: end time, call log,
                        // then idle, in that order, because entering idle clears the session the
                        // log reads.
                        if (getMyUserId().equals(conferenceCallParticipantUpdateMessage.getParticipantId()) && conferenceCallParticipantUpdateMessage.getStatus().equals(ConferenceCallParticipantStatus.QUIT)) {
                            RceLog.d(TAG, "myself quit callId " + conferenceCallParticipantUpdateMessage.getCallId());
                            callSession.setEndTime(msgEvent.getSentTime());
                            insertCallLog();
                            transitionTo(idleState);
                        } else {
                            if(conferenceCallParticipantUpdateMessage.getStatus().equals(ConferenceCallParticipantStatus.QUIT)) {
                                RceLog.d(TAG, "someone  quit callId = " + conferenceCallParticipantUpdateMessage.getCallId() + " participant id=" + conferenceCallParticipantUpdateMessage.getParticipantId());
                            }
                            // Any other update, another participant's QUIT included, just updates
                            // that participant's status by id and number.
                            callSession.updateParticipantStatus(conferenceCallParticipantUpdateMessage.getParticipantId(), conferenceCallParticipantUpdateMessage.getParticipantNumber(), conferenceCallParticipantUpdateMessage.getStatus());
                        }
                    }

                    break;
                }
                // Queued by ConferenceCallback.onFail when the server says the call or membership
                // is gone; it leaves without writing a call log.
                case EVENT_TRANSITION_TO_IDLE: {
                    transitionTo(idleState);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }
}
