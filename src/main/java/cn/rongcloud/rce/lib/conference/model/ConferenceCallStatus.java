/*
 * Maps the conference-level state codes 0 to 2 to constants; valueOf(int) scans values() and
 * returns CLOSED for any code it does not match, e.g. 5.
 */
package cn.rongcloud.rce.lib.conference.model;

/**
 * 会议状态
 */
public enum ConferenceCallStatus {
    /**
     * 关闭状态
     */
    CLOSED(0),
    /**
     * 发起中（等待响铃）
     */
    INITIATING(1),
    /**
     * 已更新（等待成员主动退出或接听）
     */
    UPDATE(2);

    private int value;

    ConferenceCallStatus(int value) {
        this.value = value;
    }

    public static ConferenceCallStatus valueOf(int value) {
        for (ConferenceCallStatus enumValue : values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return CLOSED;
    }

    public int getValue() {
        return value;
    }
}
