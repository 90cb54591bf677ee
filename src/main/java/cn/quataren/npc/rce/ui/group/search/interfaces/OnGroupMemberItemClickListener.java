/*
 * Callback reporting a click on the group member item with this id.
 */
package cn.quataren.npc.rce.ui.group.search.interfaces;

public interface OnGroupMemberItemClickListener {
    void onGroupMemberItemClick(String memberId);
}
