/*
 * Search screen with one module, staff search. When a staff click listener is set, tapping a
 * result forwards that staff member's id to it. The listener is read when modules are resolved, so
 * it has to be set before onResolveSearchableModules runs.
 */
package cn.quataren.npc.rce.contactx.portal;

import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.searchx.BaseSearchFragment;
import cn.quataren.npc.rce.searchx.OnSearchResultItemClickListener;
import cn.quataren.npc.rce.searchx.SearchableModule;
import cn.quataren.npc.rce.searchx.modules.StaffSearchModule;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.ArrayList;
import java.util.List;

public class StaffSearchFragment extends BaseSearchFragment {

    private OnStaffItemClickListener onStaffItemClickListener;

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public List<SearchableModule> onResolveSearchableModules() {
        StaffSearchModule staffSearchModule = new StaffSearchModule();
        // Without a listener, no result click handler is attached to the module.
        if (onStaffItemClickListener != null) {
            staffSearchModule.setOnSearchResultItemClickListener(new OnSearchResultItemClickListener<SearchStaffInfo>() {
                @Override
                public void onResultItemClick(SearchStaffInfo resultItem) {
                    onStaffItemClickListener.onStaffItemClick(resultItem.getId());
                }
            });
        }

        // The returned list always holds exactly this one module.
        List<SearchableModule> searchModules = new ArrayList<>();
        searchModules.add(staffSearchModule);
        return searchModules;
    }

    @Override
    public String searchHint() {
        return "todo search contact hint";
    }
}
