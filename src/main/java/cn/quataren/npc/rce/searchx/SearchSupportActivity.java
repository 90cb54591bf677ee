package cn.quataren.npc.rce.searchx;

/**
 * Updates the action bar's title, subtitle and search hint in one call.
 */
public interface SearchSupportActivity {

    /**
     * 更新ActionBar
     *
     * @param isHome 是否去掉 Home As Up 按钮
     * @param title  父标题
     * @param ut     副标题
     * @param hint   搜索框提示文言
     */
    void updateActionBar(boolean isHome, String title, String ut, String hint);
}
