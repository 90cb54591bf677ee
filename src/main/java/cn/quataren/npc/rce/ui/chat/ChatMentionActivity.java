/*
 * Lets the user pick whom to mention in a group chat and hands the choice back to the calling
 * screen as an activity result. The group's members, minus the current user, and the group info
 * are loaded asynchronously into a list. A fixed "all members" row sits above the list, and the
 * action bar option opens a member search screen. Every exit sets RESULT_OK with the ALL_MEMBER
 * flag, adds a UserInfo under USER_INFO for a single member, and finishes.
 */
package cn.quataren.npc.rce.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.search.newSearch.GroupMemberSearchActivity;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMentionActivity extends BaseActivity {
    /**
     * Group id taken from the launching intent; it is used for both loads, for display names and
     * as the search screen's "groupId" extra.
     */
    private String targetId;
    private TextView allMembersText;
    /**
     * Stays null until getGroupInfo succeeds, so rows drawn before then show no admin tag.
     */
    private GroupInfo groupInfo;
    /**
     * Backs the adapter and is filled only by the member-list callback on the UI thread; list
     * positions index straight into it.
     */
    private List<GroupMemberInfo> memberInfoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.targetId = getIntent().getStringExtra(Const.TARGET_ID);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_mention_list);

        RelativeLayout allMembersInfoItem = (RelativeLayout) findViewById(R.id.rce_rl_allMembers);
        AsyncImageView allMembersPortrait = (AsyncImageView) allMembersInfoItem.findViewById(R.id.rce_portrait);
        allMembersText = (TextView) allMembersInfoItem.findViewById(R.id.rce_title);
        allMembersPortrait.setImageResource(R.drawable.rce_ic_chat_mention);
        allMembersText.setText(getResources().getString(R.string.rce_mention_all_member));
        allMembersInfoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Choosing everyone returns only ALL_MEMBER set to true, with no USER_INFO extra.
                intent.putExtra(Const.ALL_MEMBER, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.rce_mention_list);
        final ListAdapter adapter = new ListAdapter();
        listView.setAdapter(adapter);
        // The callback only stores the group info and does not refresh the adapter.
        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                ChatMentionActivity.this.groupInfo = groupInfo;
            }
        });
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfoList) {
                // The current user is dropped by comparing member ids with CacheTask's user id, so
                // nobody can mention themselves.
                for (GroupMemberInfo info : groupMemberInfoList) {
                    if (info.getMemberId().equals(CacheTask.getInstance().getUserId())) {
                        continue;
                    }
                    memberInfoList.add(info);
                }
                // Redraws the list once all remaining members are added.
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The all-members row is a separate layout, not a list header, so the position
                // needs no offset.
                GroupMemberInfo info = memberInfoList.get(position);
                // A missing portrait URL becomes a null Uri instead of being parsed.
                UserInfo userInfo = new UserInfo(info.getMemberId(), info.getName(), info.getPortraitUrl() == null ? null : Uri.parse(info.getPortraitUrl()));
                Intent in = new Intent();
                // An explicit false tells the caller a single member was chosen.
                in.putExtra(Const.ALL_MEMBER, false);
                in.putExtra(Const.USER_INFO, userInfo);
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionDrawable(getResources().getDrawable(R.drawable.rce_ic_nav_option_search));
        actionBar.setTitle(R.string.rce_mention_title);
    }

    @Override
    public void onOptionClick() {
        // Whatever the search screen picks comes back through onActivityResult under
        // SELECT_CONTACT.
        Intent intent = new Intent(this, GroupMemberSearchActivity.class);
        intent.putExtra("groupId", targetId);
        startActivityForResult(intent, IntentRequestCode.SELECT_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled searches, other request codes and null data leave this screen open.
        if (resultCode == RESULT_OK && requestCode == IntentRequestCode.SELECT_CONTACT && data != null) {
            UserInfo userInfo = data.getParcelableExtra(Const.USER_INFO);
            // The search result is relayed unchanged, with the flag defaulting to false; userInfo
            // may be null when the search returns all members.
            boolean allMember = data.getBooleanExtra(Const.ALL_MEMBER, false);
            Intent in = new Intent();
            in.putExtra(Const.ALL_MEMBER, allMember);
            in.putExtra(Const.USER_INFO, userInfo);
            setResult(RESULT_OK, in);
            finish();
        }
    }

    /**
     * Child views of one row, kept as the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        AsyncImageView itemIcon;
        TextView itemTitle;
        TextView adminTag;
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click listener works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when the list has no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_normal_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.itemIcon = (AsyncImageView) convertView.findViewById(R.id.rce_portrait);
                viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.rce_title);
                viewHolder.adminTag = (TextView) convertView.findViewById(R.id.rce_group_mentionlist_admin_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GroupMemberInfo memberInfo = memberInfoList.get(position);
            // With no portrait URL, the avatar is built from the member id and name, with the
            // default portrait as fallback.
            if (TextUtils.isEmpty(memberInfo.getPortraitUrl())) {
                viewHolder.itemIcon.setAvatar(memberInfo.getMemberId(), memberInfo.getName(), R.drawable.rc_default_portrait);
            } else {
                viewHolder.itemIcon.setAvatar(Uri.parse(memberInfo.getPortraitUrl()));
            }
            // Only the member whose id equals the group's manager id gets the admin tag. The tag
            // is hidden for all rows while groupInfo is null.
            if (groupInfo != null && groupInfo.getManagerId().equals(memberInfo.getMemberId())) {
                viewHolder.adminTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adminTag.setVisibility(View.GONE);
            }
            // The name shown comes from GroupTask for this group and member, with the member's own
            // name passed as the fallback.
            viewHolder.itemTitle.setText(GroupTask.getInstance().getDisplayName(targetId, memberInfo.getMemberId(), memberInfo.getName()));
            return convertView;
        }
    }
}
