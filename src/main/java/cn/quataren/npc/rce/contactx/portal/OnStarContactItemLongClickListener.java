/*
 * Callback for a long press on a star contact, passing that contact's id.
 */
package cn.quataren.npc.rce.contactx.portal;

public interface OnStarContactItemLongClickListener {
    void onStarContactLongClick(String id);
}
