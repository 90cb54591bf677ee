/*
 * Callbacks for a conference call in progress: starting, connected with the call's info,
 * terminated with a reason, a participant's status change, and errors tagged with the failed
 * operation and an error code.
 */
package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;

/**
 * 电话会议进行中的状态回调。
 */
public interface IConferenceCallListener {
    void onConferenceCallStarting();

    void onConferenceCallConnected(ConferenceCallInfo conferenceCallInfo);

    void onConferenceCallTerminate(ConferenceCallEndReason endReason);

    void onParticipantStatusUpdate(ConferenceCallParticipantStatusInfo participantStatusInfo);

    void onError(ConferenceCallOperation operation, ConferenceCallErrorCode errorCode);
}
