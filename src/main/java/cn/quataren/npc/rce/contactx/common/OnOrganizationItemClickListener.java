/*
 * Callback for a tap on a department row, carrying its id and name.
 */
package cn.quataren.npc.rce.contactx.common;

public interface OnOrganizationItemClickListener {

    void onDepartItemClick(String departId, String departName);
}
