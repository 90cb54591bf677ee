/*
 * Conference operation codes -1 to 2. valueOf(int) returns NONE for any code not listed, so it
 * never returns null.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * 群组通话操作
 */
public enum ConferenceCallOperation {
    NONE(-1),
    CREATE(0),
    ADD(1),
    REMOVE(2);

    private int code;

    ConferenceCallOperation(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    public static ConferenceCallOperation valueOf(int code) {
        for (ConferenceCallOperation operation : ConferenceCallOperation.values()) {
            if (code == operation.getValue()) {
                return operation;
            }
        }
        return ConferenceCallOperation.NONE;
    }
}
