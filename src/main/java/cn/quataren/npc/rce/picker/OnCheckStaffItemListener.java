/*
 * Receives a staff id and its new checked state, which is true when the staff member became
 * checked.
 */
package cn.quataren.npc.rce.picker;

/**
 * 选择部门成员item改变时回调监听器
 */
public interface OnCheckStaffItemListener {
    void onCheckStaff(String staffId, boolean checked);
}
