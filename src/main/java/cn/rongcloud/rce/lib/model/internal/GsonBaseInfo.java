package cn.rongcloud.rce.lib.model.internal;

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
