/*
 * The enable flag is set only through the constructor; there is no setter to change it afterwards.
 */
package cn.rongcloud.rce.lib.config.model;

/**
 * 远程控制的开关。
 */
public class RemoteControl {

    private boolean enable;

    public RemoteControl(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
