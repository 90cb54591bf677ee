/*
 * Looks up the staff who hold the position passed to the constructor and reports them to the
 * search manager under the typed keyword. The keyword is only used to tag the results, not to
 * filter them. The position also serves as the section title. Checkbox rows and click handling
 * come from the checkable staff module.
 */
package cn.quataren.npc.rce.picker.search;

import cn.quataren.npc.rce.searchx.SubSearchableModule;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

public class CheckablePositionStaffSearchModule extends CheckableStaffSearchModule implements SubSearchableModule<SearchStaffInfo> {

    private String position;

    public CheckablePositionStaffSearchModule(String position) {
        this.position = position;
    }

    @Override
    public void search(final String keyword) {

        // The lookup is by position alone, so every keyword returns the same staff list.
        UserTask.getInstance().searchStaffInDuty(position, new SimpleResultCallback<List<SearchStaffInfo>>() {

            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfoList) {
                searchManager.onModuleSearchComplete(CheckablePositionStaffSearchModule.this, keyword, searchStaffInfoList);
            }
        });

    }

    @Override
    public String getTitle() {
        return position;
    }
}
