/*
 * Holds one result row: its module and result item, plus category, show-more and divider flags and
 * texts.
 */
package cn.quataren.npc.rce.searchx;

public class ItemValueWrapper {
    SearchableModule module;
    Object resultItem;
    boolean isCategoryLabel;
    boolean isShowMore;
    boolean isDivider;
    String categoryText;
    String showMoreText;

    public ItemValueWrapper(SearchableModule module, Object resultItem) {
        this.module = module;
        this.resultItem = resultItem;
    }
}
