/*
 * Callback for a long press on a staff row, given its id.
 */
package cn.quataren.npc.rce.contactx.common;

public interface OnStaffItemLongClickListener {

    void onStaffItemLongClick(String staffId);
}
