/*
 * Holds a single enable flag that starts false until setEnable is called.
 */
package cn.rongcloud.rce.lib.config.model;

/**
 * 语音输入的开关。
 */
public class VoiceInput {

    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
