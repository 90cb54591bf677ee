/*
 * Callback receiving the data of a tapped search result item.
 */
package cn.quataren.npc.rce.searchx;

/**
 * 搜索结果点击回调
 */
public interface OnSearchResultItemClickListener<ResultItemType> {
    void onResultItemClick(ResultItemType itemData);
}
