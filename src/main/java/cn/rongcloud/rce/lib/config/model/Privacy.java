/*
 * Gson maps display_mobile to displayMobile; a missing key leaves it false, which is the same
 * result as an explicit false.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 隐私设置：是否显示手机号。
 */
public class Privacy {

    @SerializedName("display_mobile")
    private boolean displayMobile;

    public boolean isDisplayMobile() {
        return displayMobile;
    }

    public void setDisplayMobile(boolean displayMobile) {
        this.displayMobile = displayMobile;
    }
}
