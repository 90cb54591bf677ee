/*
 * Searches the members of one group for a keyword and shows them as result rows. search queries
 * the staff of the group set through setGroupId, drops the current user's entry and hands the rest
 * to searchManager on the UI thread. The view holder highlights the matched part of alias or name
 * and tags the member whose id equals groupAdminId. A click goes to
 * onSearchResultItemClickListener when one is set, otherwise to the user info screen.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import java.util.Iterator;
import java.util.List;

public class GroupMemberSearchModule extends SimpleSearchModule<SearchStaffInfo> {
    /**
     * Group whose members search queries; it is set before a search runs.
     */
    private String groupId;
    /**
     * Id of the member that gets the admin tag; when empty, no row shows the tag.
     */
    private String groupAdminId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupAdminId(String groupAdminId) {
        this.groupAdminId = groupAdminId;
    }

    @Override
    public void search(final String keyword) {
        UserTask.getInstance().searchStaffFromGroup(keyword, groupId, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> data) {
                // leave the current user out of the results
                Iterator<SearchStaffInfo> iterator = data.iterator();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the list.
                while (iterator.hasNext()) {
                    SearchStaffInfo searchStaffInfo = iterator.next();
                    // Compares each result id with the current user's id from the cache.
                    if (searchStaffInfo.getId().equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                        iterator.remove();
                    }

                }
                searchManager.onModuleSearchComplete(GroupMemberSearchModule.this, keyword, data);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_group_member_category);
    }

    @Override
    public int getItemViewType(SearchStaffInfo resultItem) {
        return R.layout.rce_searchx_fragment_group_member_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new GroupMemberSearchItemViewHolder(itemView, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, SearchStaffInfo resultItem) {
        ((GroupMemberSearchItemViewHolder) viewHolder).update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo resultItem) {
        // A registered listener takes precedence over opening the user info screen.
        if (onSearchResultItemClickListener != null) {
            onSearchResultItemClickListener.onResultItemClick(resultItem);
        } else {
            UserInfoActivity.startActiviy(context, resultItem.getId(), "");
        }
    }

    private class GroupMemberSearchItemViewHolder extends BaseResultItemViewHolder<SearchStaffInfo> {
        private TextView groupAdminTextView;

        public GroupMemberSearchItemViewHolder(View itemView, boolean showDetail) {
            super(itemView, showDetail);
            groupAdminTextView = itemView.findViewById(R.id.rce_group_search_admin_tag);
        }

        @Override
        public void update(SearchStaffInfo info) {
            if (TextUtils.isEmpty(info.getPortraitUrl())) {
                // Without a portrait URL, the avatar is built from id and name, with
                // rc_default_portrait as the fallback drawable.
                portrait.setAvatar(info.getId(), info.getName(), R.drawable.rc_default_portrait);
            } else {
                portrait.setAvatar(info.getPortraitUrl(), R.drawable.rc_default_portrait);
            }

            int start;
            int end;
            String str;
            // An alias match wins over a name match, and the title becomes alias plus name in
            // parentheses. For example, alias "Bo" and name "Robert" give "Bo(Robert)".
            if (info.getAliasMatchStart() >= 0) {
                start = info.getAliasMatchStart();
                end = info.getAliasMatchEnd();
                str = info.getAlias() + "(" + info.getName() + ")";
            } else {
                str = info.getName();
                start = info.getNameMatchStart();
                end = info.getNameMatchEnd();
            }
            // A start of -1 means no match, so the title is set plainly without a highlight.
            if (start > -1) {
                title.setTextAndStyle(str, start, end);
            } else {
                title.setText(str);
            }
            // Only the row whose id equals groupAdminId shows the tag; every other row hides it.
            if (!TextUtils.isEmpty(groupAdminId) && groupAdminId.equals(info.getId())) {
                groupAdminTextView.setVisibility(View.VISIBLE);
            } else {
                groupAdminTextView.setVisibility(View.GONE);
            }
        }
    }
}
