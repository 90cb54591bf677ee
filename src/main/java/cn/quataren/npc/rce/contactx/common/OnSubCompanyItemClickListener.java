/*
 * Callback for a tap on a sub-company row, given its id and name.
 */
package cn.quataren.npc.rce.contactx.common;

public interface OnSubCompanyItemClickListener {

    void onSubCompanyItemClick(String sumCompanyId, String subCompanyName);
}
