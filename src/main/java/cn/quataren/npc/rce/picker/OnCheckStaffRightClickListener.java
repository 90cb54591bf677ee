/*
 * Single callback that passes one staff id to the implementer.
 */
package cn.quataren.npc.rce.picker;

public interface OnCheckStaffRightClickListener {
    void onCheckStaffRightClick(String staffId);
}
