/*
 * Gson target shared by the staff diff and batch responses: the data array becomes StaffInfo
 * entries, returned with the new timestamp as a long.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /staffs/diff 与 /staffs/batch 的结果：员工信息及新的时间戳。
 */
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
