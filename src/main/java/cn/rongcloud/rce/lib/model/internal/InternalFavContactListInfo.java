/*
 * Gson target for the starred contacts response: FavContactInfo entries from data, plus the
 * version number returned with them as a long.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavContactInfo;

import java.util.List;

/**
 * /userrelation/starcontacts 的结果：星标联系人及新的版本号。
 */
public class InternalFavContactListInfo {

    private List<FavContactInfo> data;
    private long version;

    public List<FavContactInfo> getData() {
        return data;
    }

    public long getVersion() {
        return version;
    }
}
