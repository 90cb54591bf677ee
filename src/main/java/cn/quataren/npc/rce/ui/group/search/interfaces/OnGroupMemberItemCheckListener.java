/*
 * Callback reporting that a group member item was checked or unchecked.
 */
package cn.quataren.npc.rce.ui.group.search.interfaces;

public interface OnGroupMemberItemCheckListener {
    void onGroupMemberItemCheck(String memberId, boolean check);
}
