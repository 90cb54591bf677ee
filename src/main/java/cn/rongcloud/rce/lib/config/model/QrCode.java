/*
 * Gson maps login_enable and share_url to fields that have no setters. Absent keys leave them
 * false and null respectively.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 二维码的配置：是否可扫码登录电脑端，群二维码页面的地址。
 */
public class QrCode {

    @SerializedName("login_enable")
    private boolean loginEnable;
    @SerializedName("share_url")
    private String shareUrl;

    public boolean isLoginEnable() {
        return loginEnable;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
