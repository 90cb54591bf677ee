/*
 * Participant kinds, with 0 for internal and 1 for external. valueOf(int) falls back to INTERNAL,
 * so any code other than 1 reads as INTERNAL.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * 群组通话参与人类型
 */
public enum ConferenceCallParticipantType {
    INTERNAL(0),
    EXTERNAL(1);

    private int code;

    ConferenceCallParticipantType(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    public static ConferenceCallParticipantType valueOf(int code) {
        for (ConferenceCallParticipantType type : ConferenceCallParticipantType.values()) {
            if (code == type.getValue()) {
                return type;
            }
        }
        return ConferenceCallParticipantType.INTERNAL;
    }
}
