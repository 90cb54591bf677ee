/*
 * Maps call-type codes 1 to 7 to constants. valueOf(int) scans the constants and returns null for
 * an unknown code, so callers must check for null.
 */
package cn.rongcloud.rce.lib.calllog;

public enum CallType {

    ORDINARY(1), // 不知道通话类型
    AUDIO(2), // 语音
    VIDEO(3), // 视频
    CONFERENCE(4), // 群组通话
    BIZ_CALL(5),
    CONFERENCE_AUDIO(6),// 多人语音
    CONFERENCE_VIDEO(7);// 多人视频

    private int value;

    CallType(int value) {
        this.value = value;
    }

    public static CallType valueOf(int value) {
        for (CallType type : values()) {
            if (value == type.value) {
                return type;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
