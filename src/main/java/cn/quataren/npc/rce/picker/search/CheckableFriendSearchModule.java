/*
 * Friend category of the picker search: looks up friends by name asynchronously and hands the
 * matches to the search manager under the keyword that was searched. Rows reuse the checkable
 * staff row with its detail line left blank.
 */
package cn.quataren.npc.rce.picker.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.List;

public class CheckableFriendSearchModule extends CheckableStaffSearchModule {

    @Override
    public void search(final String keyword) {
        FriendTask.getInstance().searchFriendsWithName(keyword, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                // The keyword is captured as a final parameter, so results are always reported
                // with the query that produced them, even if another search started meanwhile.
                searchManager.onModuleSearchComplete(CheckableFriendSearchModule.this, keyword, searchStaffInfos);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, SearchStaffInfo data) {
        // The cast holds because onCreateViewHolder below only creates CheckableFriendViewHolder.
        CheckableFriendViewHolder vh = (CheckableFriendViewHolder) viewHolder;
        vh.update(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new CheckableFriendViewHolder(itemView);
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getResources().getString(R.string.rce_contact_my_friends);
    }

    protected class CheckableFriendViewHolder extends CheckableStaffItemViewHolder {
        public CheckableFriendViewHolder(View parent) {
            super(parent);
        }

        /**
         * Intentionally empty, so friend rows show no detail text.
         */
        @Override
        protected void updateDetail(SearchStaffInfo data) {
        }
    }

}
