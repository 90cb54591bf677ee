/*
 * Holds a single enable flag; it is false until setEnable assigns another value.
 */
package cn.rongcloud.rce.lib.config.model;

/**
 * 好友功能的开关。
 */
public class Friend {

    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
