/*
 * Supplies the check status of the group member with the given id.
 */
package cn.quataren.npc.rce.ui.group.search.interfaces;

import cn.quataren.npc.rce.picker.organization.CheckStatus;

public interface GroupMemberCheckStatusProvider {
    CheckStatus getGroupMemberCheckStatus(String memberId);
}
