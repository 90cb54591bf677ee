package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import com.google.gson.annotations.SerializedName;
import java.util.List;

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
