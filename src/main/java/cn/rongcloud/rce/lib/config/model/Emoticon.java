/*
 * Holds one enable flag that starts as false, Java's default, until setEnable changes it.
 */
package cn.rongcloud.rce.lib.config.model;

/**
 * 表情的开关。
 */
public class Emoticon {

    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
