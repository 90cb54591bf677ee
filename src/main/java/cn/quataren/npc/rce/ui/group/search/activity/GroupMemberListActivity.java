/*
 * Shows a group's members in a list view and a search view that share one member list and one
 * id-keyed map. `initFragments` reads the intent extras and wires both fragments to this activity
 * before `super.onCreate`, so the fragments exist before the base class can ask for them through
 * the resolve methods. A subclass loads the group info and members and passes them to
 * `onDataReady`, which builds the shared data, hands it to both fragments and registers for
 * EventBus events; `onDestroy` unregisters. Later group-info and staff-info events change the
 * shared data and then redraw both fragments through `notifyDateSetChanged`.
 */
package cn.quataren.npc.rce.ui.group.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.searchx.BaseSearchableActivity;
import cn.quataren.npc.rce.searchx.SearchSupportFragment;
import cn.quataren.npc.rce.ui.group.search.fragment.GroupMemberListFragment;
import cn.quataren.npc.rce.ui.group.search.fragment.GroupMemberSearchFragment;
import cn.quataren.npc.rce.ui.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.quataren.npc.rce.ui.group.search.interfaces.GroupMemberInfoProvider;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberListActivity extends BaseSearchableActivity implements GroupMemberCheckStatusProvider, OnGroupMemberItemCheckListener, OnGroupMemberItemClickListener, GroupMemberInfoProvider {

    private GroupMemberListFragment contentFragment;

    private GroupMemberSearchFragment searchFragment;

    private GroupInfo mGroupInfo;

    /**
     * Holds the same objects as `allMembers`, keyed by member id, so a change made through a map
     * entry also shows in the list.
     */
    private HashMap<String, GroupMemberInfo> allMap = new HashMap<>();
    /**
     * The group manager comes first, then the other members in the order they arrived.
     */
    private ArrayList<GroupMemberInfo> allMembers = new ArrayList<>();

    private String targetId;
    /**
     * Select mode, read from the `IS_SELECT` extra with a default of false; it also drops the
     * current user from the data.
     */
    private boolean isSelected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Intent intent = this.getIntent();

        this.initFragments(intent);

        super.onCreate(savedInstanceState);
    }

    /**
     * Registration waits until here because the event handlers read `mGroupInfo` and `allMap`, and
     * both are filled just above.
     */
    protected void onDataReady(GroupInfo groupInfo, List<GroupMemberInfo> memberInfos) {

        this.setGroupInfo(groupInfo);

        this.updateAllMembersData(memberInfos);

        this.contentFragment.onDataReady(this.allMembers);

        this.searchFragment.onDataReady(this.allMembers);

        /* 注册监听事件 */
        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilds both collections from scratch and needs `mGroupInfo` set first, so both callers
     * call `setGroupInfo` before this. For example, members [A, M, B] with manager M become the
     * list [M, A, B]. A duplicate member id appears twice in the list, but the map keeps only the
     * later entry.
     */
    private void updateAllMembersData(List<GroupMemberInfo> groupMemberInfos) {

        this.allMembers.clear();
        this.allMap.clear();

        for (GroupMemberInfo info : groupMemberInfos) {

            // In select mode the current user goes into neither the list nor the map, so that user
            // can't be checked and has no lookup entry.
            if (this.isSelected && IMTask.IMKitApi.getCurrentUserId().equals(info.getMemberId())) {
                continue;
            }

            if (mGroupInfo.getManagerId().equals(info.getMemberId())) {
                this.allMembers.add(0, info);
            } else {
                this.allMembers.add(info);
            }

            this.allMap.put(info.getMemberId(), info);
        }
    }

    @Override
    protected Fragment onResolveContentFragment() {
        return this.contentFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        return (T) this.searchFragment;
    }

    public boolean isSelected() {

        return this.isSelected;
    }

    private void initFragments(Intent intent) {

        this.targetId = intent.getStringExtra(Const.TARGET_ID);
        this.isSelected = intent.getBooleanExtra(Const.IS_SELECT, false);

        this.contentFragment = new GroupMemberListFragment();
        this.searchFragment = new GroupMemberSearchFragment();

        this.contentFragment.setGroupMemberCheckStatusProvider(this);
        this.contentFragment.setOnGroupMemberItemCheckListener(this);
        this.contentFragment.setOnGroupMemberItemClickListener(this);
        this.contentFragment.setSelectMode(this.isSelected);

        this.searchFragment.setGroupMemberCheckStatusProvider(this);
        this.searchFragment.setOnGroupMemberItemCheckListener(this);
        this.searchFragment.setOnGroupMemberItemClickListener(this);
        this.searchFragment.setSelectMode(this.isSelected);
        this.searchFragment.setGroupId(this.targetId);
    }

    public void notifyDateSetChanged() {

        this.contentFragment.notifyDataSetChanged();
        this.searchFragment.notifyDataSetChanged();
    }

    @Override
    public void onGroupMemberItemCheck(String id, boolean checked) {

    }

    @Override
    public void onGroupMemberItemClick(String id) {

    }

    /**
     * This base version gives no status; `GroupMemberListEditActivity` overrides it with its
     * checked-id list.
     */
    @Override
    public CheckStatus getGroupMemberCheckStatus(String id) {
        return null;
    }

    public GroupMemberInfo getMemberInfoById(String memberId) {

        return this.allMap.get(memberId);
    }

    /**
     * Closes this screen when the app asks to return to the conversation list.
     */
    public void onEventMainThread(final Event.BackToConversationListEvent event) {

        this.finish();
    }

    /**
     * Reloads members only when this group's manager changes, because the manager's place at the
     * head of the list depends on that id. Updates for other groups, or with the same manager, are
     * ignored.
     */
    public void onEventMainThread(final Event.GroupInfoUpdateEvent event) {

        if (!TextUtils.equals(this.targetId, event.getGroupInfo().getId())) {
            return;
        }

        if (this.mGroupInfo.getManagerId().equals(event.getGroupInfo().getManagerId())) {

            return;
        }

        if (TextUtils.isEmpty(this.targetId)) {
            return;
        }

        GroupTask.getInstance().getGroupMemberList(this.targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                // The new group info is set before the rebuild so that `updateAllMembersData`
                // moves the new manager to the front.
                GroupMemberListActivity.this.setGroupInfo(event.getGroupInfo());
                GroupMemberListActivity.this.updateAllMembersData(groupMemberInfos);
                GroupMemberListActivity.this.notifyDateSetChanged();
            }
        });
    }

    /**
     * Changes the shared member object in place; because the list holds that same object, both
     * fragments show the new name and portrait after the redraw.
     */
    public void onEventMainThread(final Event.StaffInfoUpdateEvent event) {

        StaffInfo staffInfo = event.getStaffInfo();

        GroupMemberInfo groupMemberInfo = this.allMap.get(staffInfo.getUserId());
        // 更新的用户不在本群成员中时忽略
        if (groupMemberInfo == null) {
            return;
        }
        groupMemberInfo.setName(staffInfo.getName());
        groupMemberInfo.setPortraitUrl(staffInfo.getPortraitUrl());

        this.notifyDateSetChanged();
    }

    /**
     * Keeps the activity and both fragments on the same group info object.
     */
    private void setGroupInfo(GroupInfo groupInfo){
        this.mGroupInfo=groupInfo;

        this.contentFragment.setGroupInfo(groupInfo);
        this.searchFragment.setGroupInfo(groupInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Returns null for unknown ids and for the current user in select mode.
     */
    @Override
    public GroupMemberInfo getGroupMemberInfo(String id) {

        return this.allMap.get(id);
    }
}
