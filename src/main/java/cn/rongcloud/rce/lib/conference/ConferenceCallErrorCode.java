/*
 * Conference error codes 11500 to 11507, each with short text. valueOf(int) maps any unlisted code
 * to UNKNOWN instead of returning null, so callers always get a constant.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * 群组通话错误码
 */
public enum ConferenceCallErrorCode {
    UNKNOWN(-1, "unknown"),
    NO_PARTICIPANT(11500, "No participant"),
    GROUP_NOT_EXIST(11501, "group not exist"),
    MEMBER_BUSY(11502, "member busy"),
    CONFERENCE_NOT_EXIST(11503, "conference not exist"),
    OPERATION_NOT_ALLOWED(11504, "operation not allowed"),
    MEMBER_NOT_IN_CONFERENCE(11505, "member not in conference"),
    MEMBER_NOT_IN_GROUP(11506, "member not in group"),
    REMOTE_ERROR(11507, "remote error");

    private int code;
    private String msg;

    private ConferenceCallErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getValue() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * Example: 11503 gives CONFERENCE_NOT_EXIST, while 12000 or -1 gives UNKNOWN.
     */
    public static ConferenceCallErrorCode valueOf(int code) {
        for (ConferenceCallErrorCode error : ConferenceCallErrorCode.values()) {
            if (code == error.getValue()) {
                return error;
            }
        }
        return ConferenceCallErrorCode.UNKNOWN;
    }
}
