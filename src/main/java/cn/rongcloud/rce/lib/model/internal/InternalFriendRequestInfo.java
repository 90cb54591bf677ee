/*
 * Gson target for the friend request list: the data array is renamed to friendRequestInfoList and
 * parsed into FriendRequestInfo entries, returned with the new version number.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FriendRequestInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /friends/request_list 的结果：好友请求及新的版本号。
 */
public class InternalFriendRequestInfo {

    @SerializedName("data")
    private List<FriendRequestInfo> friendRequestInfoList;
    private long version;

    public List<FriendRequestInfo> getFriendRequestInfoList() {
        return friendRequestInfoList;
    }

    public long getVersion() {
        return version;
    }
}
