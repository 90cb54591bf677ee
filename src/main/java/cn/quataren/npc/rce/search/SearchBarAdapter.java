/*
 * Implements every SearchBarListener callback as an empty method, so a subclass can override only
 * the ones it uses.
 */
package cn.quataren.npc.rce.search;

public class SearchBarAdapter implements SearchBarListener {
    @Override
    public void onSearchStart(String searchContent) {

    }

    @Override
    public void onSoftSearchKeyClick() {

    }

    @Override
    public void onClearButtonClick() {

    }
}
