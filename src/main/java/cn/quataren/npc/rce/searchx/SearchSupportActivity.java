package cn.quataren.npc.rce.searchx;

/**
 * Updates the action bar in one call: its title, or the search bar with its keyword and hint.
 */
public interface SearchSupportActivity {

    /**
     * 更新ActionBar
     *
     * @param showSearchEditText 是否显示搜索框
     * @param searchKeyword      搜索框中的关键字
     * @param searchHint         搜索框提示文言
     * @param title              标题
     */
    void updateActionBar(boolean showSearchEditText, String searchKeyword, String searchHint, String title);
}
