/*
 * Gson target holding the single code string returned when an SMS code is sent.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 发送短信验证码的结果。
 */
public class VerifyCodeInfo {

    private String code;

    public String getCode() {
        return code;
    }
}
