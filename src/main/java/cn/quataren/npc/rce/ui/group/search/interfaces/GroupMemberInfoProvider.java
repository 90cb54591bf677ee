/*
 * Looks up a group member's info from that member's id.
 */
package cn.quataren.npc.rce.ui.group.search.interfaces;

import cn.rongcloud.rce.lib.model.GroupMemberInfo;

public interface GroupMemberInfoProvider {
    GroupMemberInfo getGroupMemberInfo(String memberId);
}
