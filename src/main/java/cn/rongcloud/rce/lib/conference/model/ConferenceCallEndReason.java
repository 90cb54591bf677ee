/*
 * Maps the conference end-reason codes 1 to 3 to enum constants and back; an unmatched code
 * decodes as INITIATOR_STOP.
 */
package cn.rongcloud.rce.lib.conference.model;

public enum ConferenceCallEndReason {

    /**
     * 发起者中断（结束会议）
     */
    INITIATOR_STOP(1),
    /**
     * 所有人已挂断
     */
    ALL_HANG_UP(2),
    /**
     * 无人接听
     */
    TIME_OUT(3);

    private int value;

    /**
     * Linear scan over values(); e.g. 2 gives ALL_HANG_UP, while 0 or 4 fall through to
     * INITIATOR_STOP.
     */
    public static ConferenceCallEndReason valueOf(int value) {
        for (ConferenceCallEndReason enumValue : values()) {
            if (value == enumValue.value) {
                return enumValue;
            }
        }
        return INITIATOR_STOP;
    }

    ConferenceCallEndReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
