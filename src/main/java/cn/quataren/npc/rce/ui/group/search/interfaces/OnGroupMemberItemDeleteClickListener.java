/*
 * Callback fired with a member id when that item's delete control is clicked.
 */
package cn.quataren.npc.rce.ui.group.search.interfaces;

public interface OnGroupMemberItemDeleteClickListener {
    void onGroupMemberItemDeleteClick(String memberId);
}
