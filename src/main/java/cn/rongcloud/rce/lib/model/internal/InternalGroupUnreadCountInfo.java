/*
 * Gson target holding the single unread_count integer for pending group join requests.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * 待审批入群申请的未读数。
 */
public class InternalGroupUnreadCountInfo {

    @SerializedName("unread_count")
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
