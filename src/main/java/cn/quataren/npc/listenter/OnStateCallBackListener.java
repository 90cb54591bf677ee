/*
 * Single callback with no arguments, named for an all-check button.
 */
package cn.quataren.npc.listenter;

public interface OnStateCallBackListener {
    void allCheckBtn();
}
