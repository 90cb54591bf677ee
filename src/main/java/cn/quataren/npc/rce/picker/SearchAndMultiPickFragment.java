/*
 * Search screen used while picking. It supplies the modules that the base search fragment queries:
 * the checkable staff module in every case and, for users who are not visitors, the checkable
 * position and organization modules too. Its hint text comes from the staff module.
 */
package cn.quataren.npc.rce.picker;

import cn.quataren.npc.rce.picker.search.CheckableOrganizationSearchModule;
import cn.quataren.npc.rce.picker.search.CheckablePositionSearchModule;
import cn.quataren.npc.rce.picker.search.CheckableStaffSearchModule;
import cn.quataren.npc.rce.searchx.BaseSearchCenterFragment;
import cn.quataren.npc.rce.searchx.SearchableModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchAndMultiPickFragment extends BaseSearchCenterFragment {

    /**
     * Kept as a field because searchHint reads it as well as the module list.
     */
    private CheckableStaffSearchModule checkableStaffSearchModule = new CheckableStaffSearchModule();

    @Override
    protected void init() {
        super.init();
        
    }

    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        List<SearchableModule> list = new ArrayList<>();
        list.add(checkableStaffSearchModule);
        // The user type is read fresh on each call; visitors get staff search only.
        if (CacheTask.getInstance().getMyStaffInfo().getUserType() != UserType.VISITOR) {
            SearchableModule<SearchPositionInfo> position = new CheckablePositionSearchModule();
            list.add(position);
            SearchableModule<SearchOrganizationInfo> organization = new CheckableOrganizationSearchModule();
            list.add(organization);
        }
        return list;
    }

    @Override
    protected SearchableModule onResolveDefaultSearchModule() {
        // Returns null, so this fragment names no default module.
        return null;
    }

    @Override
    public String searchHint() {
        return checkableStaffSearchModule.getHint(getActivity());
    }
}
