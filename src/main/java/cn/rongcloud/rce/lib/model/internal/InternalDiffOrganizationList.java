/*
 * Gson target for the organization diff: the data array is renamed to deptMemberList and parsed
 * into InternalOrganizationNodeInfo relations, returned with the new timestamp.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /organization/diff 的结果：有变化的组织成员关系及新的时间戳。
 */
public class InternalDiffOrganizationList {

    @SerializedName("data")
    private List<InternalOrganizationNodeInfo> deptMemberList;
    private long timestamp;

    public List<InternalOrganizationNodeInfo> getDeptMemberList() {
        return deptMemberList;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
