/*
 * Wraps the conference-call server endpoints and call-signal delivery over a single
 * HttpClientHelper. Each conference operation builds a parameter map keyed by call_id plus
 * participant fields, posts it to a fixed path, and relays the outcome to the caller's Callback,
 * turning the RceErrorCode into the ConferenceCallErrorCode with the same numeric value. As an
 * IRongCallSignalSender it also serves the call library's requests for a media ID and for sending
 * signalling messages through the server. The only state is the injected client, which every
 * request shares.
 */
package cn.rongcloud.rce.lib.conference.net;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallSetupInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.calllib.IRongCallSignalSender;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceCallHttpHelper implements IRongCallSignalSender {

    /*
     * 发起通话
     */
    private static final String CONFERENCE_START = "/call/conference/start";

    /*
     * 中断通话
     */
    private static final String CONFERENCE_STOP = "/call/conference/stop";

    /*
     * 退出通话
     */
    private static final String CONFERENCE_QUIT = "/call/conference/quit";

    /*
     * 添加与会者
     */
    private static final String CONFERENCE_ADD = "/call/conference/add";

    /*
     * 移除与会者
     */
    private static final String CONFERENCE_REMOVE = "/call/conference/remove";

    /*
     * 与会者重拨
     */
    private static final String CONFERENCE_REDIAL = "/call/conference/redial";

    /*
     * 会议状态
     */
    private static final String CONFERENCE_STATUS = "/call/conference/status";

    /*
     * 与会者状态
     */
    private static final String CONFERENCE_PARTICIPANT_STATUS = "/call/conference/participant/status";

    /*
     * 与会者禁言
     */
    private static final String CONFERENCE_MUTE = "/call/conference/mute";

    /*
     * 取消禁言
     */
    private static final String CONFERENCE_UNMUTE = "/call/conference/unmute";

    /**
     * Server path that sendSignal posts signalling messages to.
     */
    private static final String MESSAGE_SENDER = "/misc/messages";

    /**
     * GET path whose reply is parsed as an Integer media ID by getMediaId.
     */
    private static final String MEDIA_ID = "/call/voip/media_id";

    /**
     * Receives every request path and parameter map; set by the constructor and not reassigned
     * within this class.
     */
    HttpClientHelper httpClientHelper;

    public ConferenceCallHttpHelper(HttpClientHelper httpClientHelper) {
        this.httpClientHelper = httpClientHelper;
    }

    /**
     * Puts both lists into the body even when they are null or empty, unlike addParticipants, and
     * hands the parsed ConferenceCallSetupInfo to the callback unchanged.
     */
    public void startConferenceCall(String callId, List<String> participantIds, List<String> participantNumbers, final Callback<ConferenceCallSetupInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        params.put("participant_ids", participantIds);
        params.put("participant_numbers", participantNumbers);
        httpClientHelper.post(CONFERENCE_START, params, new HttpClientHelper.Callback<ConferenceCallSetupInfo>() {
            @Override
            public void onSuccess(ConferenceCallSetupInfo conferenceCallSetupInfo) {
                if (callback != null) {
                    callback.onSuccess(conferenceCallSetupInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    // Translation is by number only, so the caller receives whichever
                    // ConferenceCallErrorCode carries the same value as the RceErrorCode; every
                    // conference method here maps failures this way.
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * Posts only call_id; the response body is discarded and success is always reported as true.
     */
    public void stopConferenceCall(String callId, final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        httpClientHelper.post(CONFERENCE_STOP, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * Same request body and reply handling as stopConferenceCall, sent to the quit path instead.
     */
    public void quitConferenceCall(String callId, final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        httpClientHelper.post(CONFERENCE_QUIT, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    public void addParticipants(String callId, List<String> participantIds, List<String> participantNumbers, final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        // Null or empty lists are left out of the body rather than sent; e.g. IDs [a, b] with no
        // numbers post only call_id and participant_ids.
        if (participantIds != null && participantIds.size() > 0) {
            params.put("participant_ids", participantIds);
        }
        if (participantNumbers != null && participantNumbers.size() > 0) {
            params.put("participant_numbers", participantNumbers);
        }
        httpClientHelper.post(CONFERENCE_ADD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * Targets one participant by user ID, number or both through getHttpRequestBodyParams; redial,
     * mute, unmute and the participant status query build their bodies the same way.
     */
    public void removeParticipants(String callId, String participantId, String participantNumber, final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_REMOVE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    public void redial(String callId, String participantId, String participantNumber, final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_REDIAL, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * Returns the server's ConferenceCallInfo for the call without inspecting it.
     */
    public void getConferenceCallStatus(String callId, final Callback<ConferenceCallInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        httpClientHelper.post(CONFERENCE_STATUS, params, new HttpClientHelper.Callback<ConferenceCallInfo>() {
            @Override
            public void onSuccess(ConferenceCallInfo conferenceCallInfo) {
                if (callback != null) {
                    callback.onSuccess(conferenceCallInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * The reply is parsed as a ConferenceCallParticipantStatusInfo, but only its status reaches
     * the caller, decoded through getStatus, so an unknown code arrives as NONE.
     */
    public void getConferenceCallParticipantStatus(String callId, String participantId, String participantNumber, final Callback<ConferenceCallParticipantStatus> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_PARTICIPANT_STATUS, params, new HttpClientHelper.Callback<ConferenceCallParticipantStatusInfo>() {
            @Override
            public void onSuccess(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
                if (callback != null) {
                    callback.onSuccess(conferenceCallParticipantStatusInfo.getStatus());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    public void mute(String callId, String participantId, String participantNumber, final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_MUTE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    public void unmute(String callId, String participantId, String participantNumber, final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_UNMUTE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    @Override
    public void getMediaId(final GetMediaIdCallback callback) {
        // Uses GET with no parameters, the only request in this class that does not post a body.
        httpClientHelper.get(MEDIA_ID, new HttpClientHelper.Callback<Integer>() {
            @Override
            public void onSuccess(Integer mediaIdInfo) {
                // The integer is handed on as its decimal string, e.g. 42 becomes the text 42.
                callback.onGotMediaId(mediaIdInfo + "");
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // Every failure is reported as -1; the original error code is not passed on.
                callback.onError(-1);
            }
        });
    }

    @Override
    public void sendSignal(List<String> targetUserIds, Message message, String pushContent, String pushData, final SendSignalCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // conversation_type is sent as the decimal string of the PRIVATE type's numeric value, not
        // as a JSON number.
        map.put("conversation_type", "" + Conversation.ConversationType.PRIVATE.getValue());
        map.put("target_ids", targetUserIds);
        map.put("object_name", message.getObjectName());
        // The message content is encoded to bytes and turned back into a String with the platform
        // default charset so it can travel as a plain field in the body.
        map.put("content", new String(message.getContent().encode()));
        map.put("push_content", pushContent);
        map.put("push_data", pushData);
        // persisted and include_sender are the same for every signal and do not depend on the
        // message or its targets.
        map.put("persisted", false);
        map.put("include_sender", 0);
        httpClientHelper.post(MESSAGE_SENDER, map, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    // As in getMediaId, every failure collapses to -1 before reaching the signal
                    // callback.
                    callback.onError(-1);
                }
            }
        });
    }

    /**
     * Adds participant_id and participant_number only when non-empty; e.g. call c1 with
     * participantId null and number n1 yields {call_id: c1, participant_number: n1}, and passing
     * neither leaves call_id alone in the body.
     */
    private Map<String, Object> getHttpRequestBodyParams(String callId, String participantId, String participantNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        if (!TextUtils.isEmpty(participantId)) {
            params.put("participant_id", participantId);
        }
        if (!TextUtils.isEmpty(participantNumber)) {
            params.put("participant_number", participantNumber);
        }
        return params;
    }
}
