/*
 * Callback with no arguments, fired for a click on a my-group item.
 */
package cn.quataren.npc.rce.contactx.portal;

public interface OnMyGroupItemClickListener {
    void onMyGroupItemClick();
}
