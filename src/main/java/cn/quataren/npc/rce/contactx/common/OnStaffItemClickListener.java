/*
 * Callback for a tap on a staff row, given that staff id.
 */
package cn.quataren.npc.rce.contactx.common;

public interface OnStaffItemClickListener {

    void onStaffItemClick(String staffId);
}
