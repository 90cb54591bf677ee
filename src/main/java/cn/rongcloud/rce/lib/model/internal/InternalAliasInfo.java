/*
 * Gson target for an alias sync response: the JSON array under data becomes the StaffAliasInfo
 * list, and it is returned together with the new version number as a long.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffAliasInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /userrelation/alias 的结果：联系人别名及新的版本号。
 */
public class InternalAliasInfo {

    @SerializedName("data")
    private List<StaffAliasInfo> staffAliasInfoList;
    private long version;

    public List<StaffAliasInfo> getStaffAliasInfoList() {
        return staffAliasInfoList;
    }

    public long getVersion() {
        return version;
    }
}
