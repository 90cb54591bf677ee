/*
 * Gson maps max_receiver_count to maxReceiverCount, which is 0 if the key is absent. enable is
 * matched by its field name and can also be changed with setEnable.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ding 消息的开关与最多接收人数。
 */
public class Pin {

    private boolean enable;
    @SerializedName("max_receiver_count")
    private int maxReceiverCount;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getMaxReceiverCount() {
        return maxReceiverCount;
    }
}
