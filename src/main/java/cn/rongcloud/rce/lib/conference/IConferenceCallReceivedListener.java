/*
 * Single callback for an incoming conference call, giving the kind of receipt and the call's info.
 */
package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;

/**
 * 收到电话会议（来电、被邀请等）时的回调。
 */
public interface IConferenceCallReceivedListener {
    void onConferenceCallReceived(ConferenceCallReceivedType type, ConferenceCallInfo conferenceCallInfo);
}
