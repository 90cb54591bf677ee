package cn.rongcloud.rce.lib.model.internal;

public class InternalUpdateResultInfo {

    private int version;

    public int getVersion() {
        return version;
    }
}
