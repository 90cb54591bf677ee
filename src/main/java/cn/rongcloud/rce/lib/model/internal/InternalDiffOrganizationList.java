package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;
import java.util.List;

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
