/*
 * Callback pair for reacting to back presses; both methods return a boolean.
 */
package cn.quataren.npc.rce.searchx.common;

public interface OnBackPressedListener {
    boolean onBackPressed();

    /**
     * back return true：不处理onBackPressed(),返回true，后面的都不处理 false：操作后继续处理onBackPressed()，返回false，后面的会继续处理
     */
    boolean onBackClick();
}
