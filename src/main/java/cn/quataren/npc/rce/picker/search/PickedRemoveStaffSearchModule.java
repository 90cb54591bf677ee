/*
 * Searches by keyword only among the staff currently checked in PickManager and lists them as rows
 * with a remove button. Each successful search stores its result list. A remove click unchecks
 * that staff in PickManager, then asks the search manager to drop the matching stored result so
 * the row disappears.
 */
package cn.quataren.npc.rce.picker.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.organization.PickedStaffListAdapter;
import cn.quataren.npc.rce.picker.viewHolder.PickedStaffItemViewHolder;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.modules.SimpleSearchModule;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PickedRemoveStaffSearchModule extends SimpleSearchModule<SearchStaffInfo> implements PickedStaffListAdapter.OnRemoveStaffButtonClickListener {

    /**
     * Holds the list from the latest successful search; it stays null until one completes.
     */
    private List<SearchStaffInfo> results;

    @Override
    public void search(final String keyword) {
        Set<String> ids = PickManager.getInstance().getCheckedStaffIds();
        // The checked ids are copied at search time, so staff checked afterwards appear only after
        // the next search.
        List<String> idsList = new ArrayList<>(ids);
        UserTask.getInstance().searchStaffInList(keyword, idsList, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                // The results are stored before being reported, so remove clicks can find the
                // entry to drop.
                results = searchStaffInfos;
                searchManager.onModuleSearchComplete(PickedRemoveStaffSearchModule.this, keyword, searchStaffInfos);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        // A null category name means this module's results get no section title.
        return null;
    }

    @Override
    public int getItemViewType(SearchStaffInfo resultItem) {
        return R.layout.rce_contactx_check_list_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new PickedStaffItemViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, SearchStaffInfo resultItem) {
        PickedStaffItemViewHolder holder = (PickedStaffItemViewHolder) viewHolder;
        // The row holder updates from a StaffInfo, so only the name, id, portrait URL and
        // department name are copied over.
        StaffInfo staffInfo = new StaffInfo();
        staffInfo.setName(resultItem.getName());
        staffInfo.setId(resultItem.getId());
        staffInfo.setPortraitUrl(resultItem.getPortraitUrl());
        staffInfo.setDepartmentName(resultItem.getDepartName());
        holder.update(staffInfo);
    }

    @Override
    public void onItemClick(Context context, BackStackManager manager, SearchStaffInfo resultItem) {

    }

    @Override
    public void onRemoveStaffButtonClick(String id) {
        // Unchecking happens first. Then only the first stored result with this id is removed; if
        // none matches, the list is left as it is.
        PickManager.getInstance().checkStaff(id, false);
        for (SearchStaffInfo result : results) {
            if (result.getId().equals(id)) {
                searchManager.onSearchResultItemRemoved(this, result);
                break;
            }
        }
    }
}
