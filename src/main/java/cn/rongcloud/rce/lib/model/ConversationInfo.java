package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class ConversationInfo {

    @SerializedName("conversation_type")
    private int conversationType;
    @SerializedName("target_id")
    private String targetId;
    private boolean top;
    @SerializedName("not_disturb")
    private boolean mute;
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

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
