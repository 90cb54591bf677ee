/*
 * Holds one enable flag, false by default, which only setEnable changes.
 */
package cn.rongcloud.rce.lib.config.model;

/**
 * 红包的开关。
 */
public class RedPacket {

    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
