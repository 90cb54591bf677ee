/*
 * Receive kinds, with 0 for received and 1 for resumed. valueOf(int) falls back to RECEIVED, so
 * any code other than 1 reads as RECEIVED.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * 群组通话收到的类型
 */
public enum ConferenceCallReceivedType {
    RECEIVED(0),
    RESUMED(1);

    private int code;

    ConferenceCallReceivedType(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    public static ConferenceCallReceivedType valueOf(int code) {
        for (ConferenceCallReceivedType type : ConferenceCallReceivedType.values()) {
            if (code == type.getValue()) {
                return type;
            }
        }
        return ConferenceCallReceivedType.RECEIVED;
    }
}
