/*
 * Holds one enable flag, false by default, which only setEnable changes.
 */
package cn.rongcloud.rce.lib.config.model;

/**
 * 网络电话的开关。
 */
public class VoIP {

    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
