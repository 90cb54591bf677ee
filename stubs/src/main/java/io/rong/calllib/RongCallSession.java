// Stand-in for the IM SDK's call library: a call with its type, media, participants and times.
package io.rong.calllib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongCallSession {
    private final String callId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final RongCallCommon.CallMediaType mediaType;
    private final String callerUserId;
    private final String inviterUserId;
    private final String selfUserId;
    private final List<CallUserProfile> participants = new ArrayList<>();
    private final long startTime;
    private long activeTime;
    private long endTime;

    RongCallSession(String callId, Conversation.ConversationType conversationType, String targetId,
            RongCallCommon.CallMediaType mediaType, String callerUserId, String inviterUserId, String selfUserId,
            List<String> participantIds, long startTime) {
        this.callId = callId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.mediaType = mediaType;
        this.callerUserId = callerUserId;
        this.inviterUserId = inviterUserId;
        this.selfUserId = selfUserId;
        this.startTime = startTime;
        for (String userId : participantIds) {
            participants.add(new CallUserProfile(userId, mediaType));
        }
    }

    public String getCallId() {
        return callId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public String getInviterUserId() {
        return inviterUserId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public List<CallUserProfile> getParticipantProfileList() {
        return participants;
    }

    public long getStartTime() {
        return startTime;
    }

    /** When the call connected; 0 while it rings. */
    public long getActiveTime() {
        return activeTime;
    }

    void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
