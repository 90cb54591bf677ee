/*
 * Searches groups in the local database by keyword and shows each hit as a row. The row shows the
 * group name with its member count, the matched members when the name itself did not match, a type
 * tag and a portrait. search reports the list through searchManager, which onInit must have set
 * first. The base class inflates the layout id from getItemViewType and hands the view to
 * onCreateViewHolder(View), and onBindViewHolder passes each item to the holder's update. Clicking
 * a row opens that group's conversation.
 */
package cn.quataren.npc.rce.searchx.modules;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class GroupSearchModule extends SimpleSearchModule<SearchGroupInfo> {

    @Override
    public int getPriority() {
        // Fixed priority of 700; the organization and position modules return 800 and 900, and the
        // base default is 0.
        return 700;
    }

    @Override
    public void search(final String keyword) {
        // The keyword is captured so that the completion is reported with the keyword that
        // produced it, even if the user has typed a new query since.
        GroupTask.getInstance().searchGroupFromDb(keyword, false, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> list) {
                searchManager.onModuleSearchComplete(GroupSearchModule.this, keyword, list);
            }
        });
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_group_category);
    }

    @Override
    public int getItemViewType(SearchGroupInfo resultItem) {
        // Every group result uses one layout, and its id also serves as the view type that the
        // base onCreateViewHolder inflates.
        return R.layout.rce_searchx_group_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        // showDetail is true because the detail line carries the matched-member list.
        return new GroupItemViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, SearchGroupInfo resultItem) {
        // The cast holds because this module's onCreateViewHolder only ever creates
        // GroupItemViewHolder.
        GroupItemViewHolder holder = (GroupItemViewHolder) vh;
        holder.update(resultItem);
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchGroupInfo resultItem) {
        // Uses the group id as the conversation target and the group name as its title.
        IMTask.IMKitApi.startConversation(context,
                Conversation.ConversationType.GROUP, resultItem.getId(), resultItem.getGroupName());
    }

    /**
     * Renders one group row and remembers which group it is bound to, so that a portrait arriving
     * late for an earlier group is dropped.
     */
    private static class GroupItemViewHolder extends BaseResultItemViewHolder<SearchGroupInfo> {

        private TextView groupTypeTextView;
        /**
         * Id of the group most recently passed to setGroupPortraitUrl; async portrait callbacks
         * compare against it because RecyclerView reuses holders.
         */
        private String boundGroupId;

        public GroupItemViewHolder(View view, boolean showDetail) {
            super(view, showDetail);

            groupTypeTextView = (TextView) view.findViewById(R.id.iv_group_type);
        }

        @Override
        public void update(SearchGroupInfo resultItem) {
            Context context = title.getContext();
            String name = resultItem.getGroupName();

            /**
             * 群名后追加成员数
             */
            name += ("(" + resultItem.getMemberCnt() + ")");

            // The match offsets index into the raw group name, and the count suffix goes after it,
            // so the offsets still point at the same characters; e.g. "Sales" becomes "Sales(12)"
            // with offsets 0 to 2 unchanged.
            title.setTextAndStyle(name, resultItem.getGroupNameMatchStart(), resultItem.getGroupNameMatchEnd());

            List<SearchStaffInfo> matchStaffInfoList = resultItem.getMatchMemberList();
            // Members are listed only when the group name did not match (start is -1) and at least
            // one member matched; otherwise the detail line is hidden.
            if (resultItem.getGroupNameMatchStart() == -1 && matchStaffInfoList != null && !matchStaffInfoList.isEmpty()) {
                // Starts from the "contains" prefix, then each shown member is appended followed
                // by a "、" separator.
                SpannableStringBuilder showNameStyle = new SpannableStringBuilder(context.getResources().getString(R.string.rce_search_contains));
                for (SearchStaffInfo searchStaffInfo : matchStaffInfoList) {
                    // A non-empty alias takes precedence over the name. An alias with both offsets
                    // non-negative is highlighted, and an alias whose start is -2 is appended
                    // plain. Any other alias start, such as -1, leaves the member out.
                    if (!TextUtils.isEmpty(searchStaffInfo.getAlias())) {
                        if (searchStaffInfo.getAliasMatchStart() >= 0 && searchStaffInfo.getAliasMatchEnd() >= 0) {
                            SpannableStringBuilder memberShowNameStyle = new SpannableStringBuilder(searchStaffInfo.getAlias());
                            // The span runs from the start offset up to but not including the end
                            // offset, in the shared highlight color.
                            memberShowNameStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rce_search_highlight)), searchStaffInfo.getAliasMatchStart(), searchStaffInfo.getAliasMatchEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            showNameStyle.append(memberShowNameStyle).append("、");
                        } else if (searchStaffInfo.getAliasMatchStart() == -2) {
                            showNameStyle.append(searchStaffInfo.getAlias()).append("、");
                        }
                    } else if (!TextUtils.isEmpty(searchStaffInfo.getName())) {
                        if (searchStaffInfo.getNameMatchStart() >= 0 && searchStaffInfo.getNameMatchEnd() >= 0) {
                            SpannableStringBuilder memberShowNameStyle = new SpannableStringBuilder(searchStaffInfo.getName());
                            memberShowNameStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rce_search_highlight)), searchStaffInfo.getNameMatchStart(), searchStaffInfo.getNameMatchEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            showNameStyle.append(memberShowNameStyle).append("、");
                        } else {
                            // A name with no usable match range is still appended, unstyled,
                            // unlike the alias branch.
                            showNameStyle.append(searchStaffInfo.getName()).append("、");
                        }
                    }
                }
                // Removes the trailing separator after the last member; e.g. prefix + "Ann、Bob、"
                // becomes prefix + "Ann、Bob".
                if (showNameStyle.length() > 1) {
                    showNameStyle = showNameStyle.delete(showNameStyle.length() - 1, showNameStyle.length());
                }

                detail.setVisibility(View.VISIBLE);
                detail.setText(showNameStyle);
            } else {
                detail.setVisibility(View.GONE);
            }

            // Only DEPARTMENT, COMPANY and ALL get a label; a CUSTOM or null type hides the tag
            // view.
            GroupInfo.GroupType groupType = GroupInfo.GroupType.valueOf(resultItem.getType());
            if (groupType != null && !groupType.equals(GroupInfo.GroupType.CUSTOM)) {
                groupTypeTextView.setVisibility(View.VISIBLE);
                if (groupType.equals(GroupInfo.GroupType.DEPARTMENT)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_department);
                } else if (groupType.equals(GroupInfo.GroupType.COMPANY)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_company);
                } else if (groupType.equals(GroupInfo.GroupType.ALL)) {
                    groupTypeTextView.setText(R.string.rce_group_tag_all);
                }
            } else {
                groupTypeTextView.setVisibility(View.GONE);
            }

            setGroupPortraitUrl(resultItem.getId(), resultItem.getGroupPortraitUrl(), portrait);
        }

        /**
         * If a portrait already exists for the URL, it is shown directly. Otherwise one is
         * generated asynchronously and applied only if the holder is still bound to the same
         * group.
         */
        protected void setGroupPortraitUrl(final String groupId, final String portraitUrl, final AsyncImageView portraitView) {
            // Recorded before the async request starts, so a rebind to another group before the
            // callback returns replaces it.
            boundGroupId = groupId;
            if (!GroupTask.getInstance().isGroupPortraitExist(portraitUrl)) {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(groupId,
                        new SimpleResultCallback<Uri>() {
                            @Override
                            public void onSuccessOnUiThread(Uri result) {
                                // E.g. the holder is bound to group A and a request starts, then
                                // it is rebound to B; when A's result arrives the ids differ, so
                                // B's row is not given A's portrait.
                                if (TextUtils.equals(groupId, boundGroupId)) {
                                    portraitView.setAvatar(result);
                                }
                            }
                        });
            } else {
                portraitView.setAvatar(Uri.parse(portraitUrl));
            }
        }
    }
}
