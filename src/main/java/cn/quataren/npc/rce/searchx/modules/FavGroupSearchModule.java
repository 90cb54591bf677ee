/*
 * Reuses GroupSearchModule for everything but the query. It searches groups in the local database
 * with the flag set to true and passes the list straight to searchManager on the UI thread.
 */
package cn.quataren.npc.rce.searchx.modules;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;

import java.util.List;

public class FavGroupSearchModule extends GroupSearchModule {
    @Override
    public void search(final String keyword) {
        GroupTask.getInstance().searchGroupFromDb(keyword, true, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> data) {
                searchManager.onModuleSearchComplete(FavGroupSearchModule.this, keyword, data);
            }
        });
    }
}
