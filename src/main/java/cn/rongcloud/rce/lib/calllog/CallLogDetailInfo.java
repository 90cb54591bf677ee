/*
 * Mutable record of one call's type, status, start time and duration, with plain accessors and no
 * checks.
 */
package cn.rongcloud.rce.lib.calllog;

/**
 * 一次通话的记录，存于表 t_call_log_detail。
 */
public class CallLogDetailInfo {

    /**
     * Until they are set, type and status are null and the two longs are 0.
     */
    private CallType type;
    private CallStatus status;
    private long startTime;
    private long duration;

    public CallType getType() {
        return type;
    }

    public void setType(CallType type) {
        this.type = type;
    }

    public CallStatus getStatus() {
        return status;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
