/*
 * Receives the clicked view together with the SearchableModule it selected.
 */
package cn.quataren.npc.rce.searchx.common;

import android.view.View;

import cn.quataren.npc.rce.searchx.SearchableModule;

public interface OnSearchModuleSelectListener {
    void onSearchModuleSelected(View view, SearchableModule searchableModule);
}
