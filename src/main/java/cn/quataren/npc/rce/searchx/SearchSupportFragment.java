package cn.quataren.npc.rce.searchx;

/**
 * Entry points to start or reset a search and supply its hint text.
 */
public interface SearchSupportFragment {

    /**
     * 开始搜索的关键字
     *
     * @param keyword
     */
    void search(String keyword);

    /**
     * 重置搜索
     */
    void resetSearch();

    /**
     * 搜索提示文言
     *
     * @return
     */
    String searchHint();
}
