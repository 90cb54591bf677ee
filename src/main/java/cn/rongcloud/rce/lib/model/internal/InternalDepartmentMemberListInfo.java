package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import java.util.List;

public class InternalDepartmentMemberListInfo {

    private List<OrganizationMemberInfo> data;

    public List<OrganizationMemberInfo> getData() {
        return data;
    }
}
