/*
 * The constructor sets the enable flag. serverAddress has no setter and gets a value only from the
 * server_address JSON key, so it stays null otherwise.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 朋友圈的开关与服务器地址。
 */
public class Moment {

    private boolean enable;
    @SerializedName("server_address")
    private String serverAddress;

    public Moment(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
