/*
 * Sub-search module listing the staff who hold one position, reusing StaffSearchModule for
 * display; getTitle returns that position.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;

import cn.quataren.npc.rce.searchx.SubSearchableModule;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

public class PositionStaffSearchModule extends StaffSearchModule implements SubSearchableModule<SearchStaffInfo> {
    private String position;

    public PositionStaffSearchModule(Context context, String position) {
        this.position = position;
    }

    @Override
    public void search(final String keyword) {
        // The query uses only the stored position; the keyword is only echoed back in the
        // completion call.
        UserTask.getInstance().searchStaffInDuty(position, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfoList) {
                searchManager.onModuleSearchComplete(PositionStaffSearchModule.this, keyword, searchStaffInfoList);
            }
        });
    }

    @Override
    public String getTitle() {
        return position;
    }
}
