/*
 * Offers a single-pick contact search built from searchable modules: staff search for every user,
 * plus position and organization search for users who are not visitors. Taps on staff results come
 * back through onResultItemClick and go to the host's OnStaffItemClickListener as a staff id. The
 * organization module reports to that same listener directly.
 */
package cn.quataren.npc.rce.picker;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.picker.search.CheckableSinglePickOrganizationSearchModule;
import cn.quataren.npc.rce.searchx.BaseSearchCenterFragment;
import cn.quataren.npc.rce.searchx.OnSearchResultItemClickListener;
import cn.quataren.npc.rce.searchx.SearchableModule;
import cn.quataren.npc.rce.searchx.modules.PositionSearchModule;
import cn.quataren.npc.rce.searchx.modules.SinglePickStaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人的Fragment
 * 采用单选的方式
 */
public class SearchAndSinglePickFragment extends BaseSearchCenterFragment implements OnSearchResultItemClickListener {
    private OnStaffItemClickListener onStaffItemClickListener;
    /**
     * Created once with the fragment, unlike the other modules, which are rebuilt on every call to
     * onResolveSearchableModules.
     */
    private SinglePickStaffSearchModule staffSearchModule = new SinglePickStaffSearchModule();

    public SearchAndSinglePickFragment() {
    }

    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        staffSearchModule.setOnSearchResultItemClickListener(this);
        PositionSearchModule positionSearchModule = new PositionSearchModule();
        CheckableSinglePickOrganizationSearchModule organizationSearchModule = new CheckableSinglePickOrganizationSearchModule();
        positionSearchModule.setOnSearchResultItemClickListener(this);
        // The organization module receives the listener value held at this moment, so
        // setOnStaffItemClickListener has to be called before the modules are resolved.
        organizationSearchModule.setOnStaffItemClickListener(onStaffItemClickListener);
        List<SearchableModule> modules = new ArrayList<>();
        modules.add(staffSearchModule);
        // Visitors get only the staff module; every other user gets staff, position and
        // organization search, in that order.
        if (CacheTask.getInstance().getMyStaffInfo().getUserType()!= UserType.VISITOR) {
            modules.add(positionSearchModule);
            modules.add(organizationSearchModule);
        }
        return modules;
    }

    @Override
    protected SearchableModule onResolveDefaultSearchModule() {
        return null;
    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }

    @Override
    public void onResultItemClick(Object resultItem) {
        // Any result that is not a SearchStaffInfo is ignored, and the listener must already be
        // set when a staff result is tapped.
        if (resultItem instanceof SearchStaffInfo) {
            SearchStaffInfo staffInfo = (SearchStaffInfo) resultItem;
            onStaffItemClickListener.onStaffItemClick(staffInfo.getId());
        }
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

}
