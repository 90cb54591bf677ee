/*
 * Callback receiving the module whose show-more row was tapped.
 */
package cn.quataren.npc.rce.searchx;

/**
 * 显示更多点击事件回调
 */
public interface OnShowMoreItemClickListener {
    void onShowMoreItemClick(SearchableModule searchableModule);
}
