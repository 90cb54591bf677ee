package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class VerificationCodeInfo {

    @SerializedName("verify_token")
    private String code;

    public String getCode() {
        return code;
    }
}
