/*
 * Read-only receipt record filled by Gson: which receiver got which message, whether they
 * confirmed it and when.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ding 消息的接收人及其确认状态，存于表 t_pin_receiver。
 */
public class PinReceiverInfo {

    @SerializedName("pin_uid")
    private String pinUid;
    @SerializedName("receiver_uid")
    private String receiverUid;
    private boolean confirmed;
    /**
     * Stays 0 when the JSON lacks confirm_dt.
     */
    @SerializedName("confirm_dt")
    private long confirmTime;

    public String getPinUid() {
        return pinUid;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public long getConfirmTime() {
        return confirmTime;
    }
}
