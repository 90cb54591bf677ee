/*
 * Gson target for the friends list: the data array is renamed to friendInfoList and parsed into
 * FriendInfo entries, returned with the version.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FriendInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /friends 的结果：好友及新的版本号。
 */
public class InternalFriendsInfo {

    @SerializedName("data")
    private List<FriendInfo> friendInfoList;
    private long version;

    public List<FriendInfo> getFriendInfoList() {
        return friendInfoList;
    }

    public long getVersion() {
        return version;
    }
}
