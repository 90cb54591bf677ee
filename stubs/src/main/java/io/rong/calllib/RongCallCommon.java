// Stand-in for the IM SDK's call library: call enums.
package io.rong.calllib;

public class RongCallCommon {
    public enum CallMediaType {
        AUDIO, VIDEO
    }

    public enum CallDisconnectedReason {
        CANCEL, REJECT, HANGUP, NO_RESPONSE, REMOTE_CANCEL, REMOTE_REJECT, REMOTE_HANGUP, REMOTE_NO_RESPONSE
    }
}
