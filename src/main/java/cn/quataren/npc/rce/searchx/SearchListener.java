/*
 * Callbacks for the stages of a search: start, reset, per-module results, sub-searches, result
 * updates and removals, and completion across all modules.
 */
package cn.quataren.npc.rce.searchx;

import java.util.List;

/**
 * 搜索流程监听器
 */
public interface SearchListener {
    void onSearchStart(String keyword);
    void onResetSearch();
    void onSearchComplete(String keyword);
    void onStartSubSearch(SearchableModule searchableModule, SearchableModule subModule, String keyword);
    /**
     * The data list arrives exactly as the module reported it.
     */
    void onModuleSearchComplete(SearchableModule searchableModule, String keyword, List<?> searchResultData);
    void onModuleSearchResultUpdate(SearchableModule searchableModule);
    void onModuleSearchResultRemoved(SearchableModule searchableModule, Object restutItem);
    void onAllModulesSearchComplete(String keyword);
}
