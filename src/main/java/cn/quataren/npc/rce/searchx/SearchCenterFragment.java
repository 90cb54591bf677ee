/*
 * Supplies the ordered list of modules the search center runs for the current user.
 */
package cn.quataren.npc.rce.searchx;

import cn.quataren.npc.rce.searchx.modules.ConversationSearchModule;
import cn.quataren.npc.rce.searchx.modules.GroupSearchModule;
import cn.quataren.npc.rce.searchx.modules.OrganizationSearchModule;
import cn.quataren.npc.rce.searchx.modules.PositionSearchModule;
import cn.quataren.npc.rce.searchx.modules.StaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索管理器主页面
 */
public class SearchCenterFragment extends BaseSearchCenterFragment{

    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        // Order is staff, then position and organization only when cached staff info exists and
        // isn't a visitor, then group and conversation. A visitor gets three modules (staff,
        // group, conversation), and so does a user with no cached staff info. Any other user gets
        // five.
        List<SearchableModule> searchableModules = new ArrayList<>();
        searchableModules.add(new StaffSearchModule()); // 员工
        if (CacheTask.getInstance().getMyStaffInfo() != null) {
            if (CacheTask.getInstance().getMyStaffInfo().getUserType() != UserType.VISITOR) { //非游客
                searchableModules.add(new PositionSearchModule());
                searchableModules.add(new OrganizationSearchModule());
            }
        }
        searchableModules.add(new GroupSearchModule()); //群组
        searchableModules.add(new ConversationSearchModule()); // 会话
        return searchableModules;
    }
}
