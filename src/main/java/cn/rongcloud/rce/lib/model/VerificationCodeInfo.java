/*
 * Gson target for the verify_token result, exposed through getCode for use in a password reset.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 校验短信验证码的结果：重置密码时用的 verify_token。
 */
public class VerificationCodeInfo {

    @SerializedName("verify_token")
    private String code;

    public String getCode() {
        return code;
    }
}
