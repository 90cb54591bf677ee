package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffInfo;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class InternalStaffList {

    @SerializedName("data")
    private List<StaffInfo> staffInfoList;
    private long timestamp;

    public List<StaffInfo> getStaffInfoList() {
        return staffInfoList;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
