/*
 * Enumerates a participant's call state, each constant carrying the integer code used wherever the
 * state is stored as an int; valueOf(int) turns such a code back into a constant.
 */
package cn.rongcloud.rce.lib.conference.model;

/**
 * 参会人员状态
 */
public enum ConferenceCallParticipantStatus {

    /**
     * 默认状态
     */
    NONE(-1),
    /**
     * 拨号中
     */
    DIALING(0),
    /**
     * 已接听
     */
    CONNECTED(1),
    /**
     * 未接听（被动结束状态）
     */
    NOT_ANSWERED(2),
    /**
     * 拒绝通话（被动结束状态）
     */
    DENIED(3),
    /**
     * 已关机
     */
    POWER_OFF(4),
    /**
     * 不在服务区（被动结束状态）
     */
    OUT_OF_SERVICE(5),
    /**
     * 主动离开（仅用于结束离开者本人所在端，代表对方端被动结束状态）
     */
    QUIT(6),
    /**
     * 已禁言
     */
    MUTE(7),
    /**
     * 主动挂断（被动结束状态）
     */
    HANG_UP(8),
    /**
     * 占线中（被动结束状态）
     */
    BUSY(9),
    /**
     * 响铃等待（初始化状态）
     */
    RINGING(10),

    UN_MUTE(11);

    int value;

    /**
     * Linear search by code; an unmatched code such as 12 or -2 returns NONE rather than null, so
     * callers never get null from here.
     */
    public static ConferenceCallParticipantStatus valueOf(int value) {
        for (ConferenceCallParticipantStatus enumValue : values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return NONE;
    }

    ConferenceCallParticipantStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
