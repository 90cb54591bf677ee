/*
 * Gson fills both private fields from the keys call_id and expired_time; the class has getters but
 * no setters and no constructor arguments.
 */
package cn.rongcloud.rce.lib.conference.model;

import com.google.gson.annotations.SerializedName;

/**
 * 发起电话会议的结果：会议 ID 与过期时间。
 */
public class ConferenceCallSetupInfo {

    @SerializedName("call_id")
    private String callId;
    @SerializedName("expired_time")
    private long expiredTime;

    public String getCallId() {
        return callId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
