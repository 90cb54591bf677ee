/*
 * Callbacks a search bar sends to its owner: search started with its text, soft-keyboard search
 * key, clear button.
 */
package cn.quataren.npc.rce.search;

public interface SearchBarListener {


    /**
     * 搜索开始
     * @param searchContent
     */
    void onSearchStart(String searchContent);

    /**
     * 软键盘上搜索按钮点击
     */
    void onSoftSearchKeyClick();


    /**
     * 清除按钮点击
     */
    void onClearButtonClick();
}
