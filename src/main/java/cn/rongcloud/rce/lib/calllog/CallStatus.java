/*
 * Maps call-log status codes 1 to 4 to constants. valueOf(int) scans the constants and returns
 * null for any other code.
 */
package cn.rongcloud.rce.lib.calllog;

public enum CallStatus {

    OUTGOING(1), // 呼出
    INCOMING(2), // 呼入
    REJECTED(3), // 被拒绝
    MISSED(4); // 未接听

    private int value;

    CallStatus(int value) {
        this.value = value;
    }

    public static CallStatus valueOf(int value) {
        for (CallStatus status : values()) {
            if (value == status.value) {
                return status;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
