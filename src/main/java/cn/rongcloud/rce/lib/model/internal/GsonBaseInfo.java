/*
 * Common response envelope read by Gson: a numeric status code and a message string, with
 * read-only getters.
 */
package cn.rongcloud.rce.lib.model.internal;

/**
 * 服务器返回的 {code, msg}，code 为 10000 时成功。
 */
public class GsonBaseInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
