/*
 * Sets up a friend search screen whose only searchable module is a CheckableFriendSearchModule.
 * Search history is not shown, and searchHint returns null rather than hint text.
 */
package cn.quataren.npc.rce.contactx.portal;

import cn.quataren.npc.rce.picker.search.CheckableFriendSearchModule;
import cn.quataren.npc.rce.searchx.BaseSearchFragment;
import cn.quataren.npc.rce.searchx.SearchableModule;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchFragment extends BaseSearchFragment {
    @Override
    public String searchHint() {
        return null;
    }

    @Override
    public List<SearchableModule> onResolveSearchableModules() {
        List<SearchableModule> searchableModuleList = new ArrayList<>();
        searchableModuleList.add(new CheckableFriendSearchModule());
        return searchableModuleList;
    }

    @Override
    protected boolean isShowHistory() {
        return false;
    }
}
