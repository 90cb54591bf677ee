/*
 * Gson target wrapping one group's members, parsed from the JSON key data into GroupMemberInfo
 * entries.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.List;

/**
 * /groups/{id}/members 的结果。
 */
public class InternalGroupMemberListInfo {

    private List<GroupMemberInfo> data;

    public List<GroupMemberInfo> getData() {
        return data;
    }
}
