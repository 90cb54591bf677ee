/*
 * Gson target for the favorite groups response: FavGroupInfo entries from data, plus the version
 * number returned with them.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavGroupInfo;

import java.util.List;

/**
 * /favgroups 的结果：收藏的群组及新的版本号。
 */
public class InternalFavGroupListInfo {

    private List<FavGroupInfo> data;
    private long version;

    public List<FavGroupInfo> getData() {
        return data;
    }

    public long getVersion() {
        return version;
    }
}
