/*
 * Per-conversation settings parsed from server JSON, with the two flags stored as ints and exposed
 * as booleans.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会话的设置：置顶、免打扰和背景。服务器以 0/1 下发置顶与免打扰，与设置时发送的值相同。
 */
public class ConversationInfo {

    @SerializedName("conversation_type")
    private int conversationType;
    @SerializedName("target_id")
    private String targetId;
    private int top;
    @SerializedName("not_disturb")
    private int mute;
    @SerializedName("background_url")
    private String background;

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Only exactly 1 counts as set; 0, 2 or any other number reads as false.
     */
    public boolean isTop() {
        return top == 1;
    }

    /**
     * Writes 1 or 0, so a later isTop returns the same boolean.
     */
    public void setTop(boolean top) {
        this.top = top ? 1 : 0;
    }

    public boolean isMute() {
        return mute == 1;
    }

    public void setMute(boolean mute) {
        this.mute = mute ? 1 : 0;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
