/*
 * The enable flag is given to the constructor and cannot be changed afterwards, because no setter
 * exists.
 */
package cn.rongcloud.rce.lib.config.model;

/**
 * 短信功能的开关。
 */
public class Sms {

    private boolean enable;

    public Sms(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
