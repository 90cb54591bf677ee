/*
 * Callback with no arguments, fired for a click on an other-company item.
 */
package cn.quataren.npc.rce.contactx.portal;

public interface OnOtherCompanyItemClickListener {
    void onOtherCompanyItemClick();
}
