package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

public class InternalGroupUnreadCountInfo {

    @SerializedName("unread_count")
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
