// Stand-in for the IM SDK's call library: one participant of a call.
package io.rong.calllib;

public class CallUserProfile {
    private final String userId;
    private final RongCallCommon.CallMediaType mediaType;

    public CallUserProfile(String userId, RongCallCommon.CallMediaType mediaType) {
        this.userId = userId;
        this.mediaType = mediaType;
    }

    public String getUserId() {
        return userId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }
}
