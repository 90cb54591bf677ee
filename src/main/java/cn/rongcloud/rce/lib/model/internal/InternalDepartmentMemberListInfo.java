/*
 * Gson target wrapping the member list of one department, read from the JSON key data as
 * OrganizationMemberInfo entries.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.List;

/**
 * 部门下的成员列表。
 */
public class InternalDepartmentMemberListInfo {

    private List<OrganizationMemberInfo> data;

    public List<OrganizationMemberInfo> getData() {
        return data;
    }
}
