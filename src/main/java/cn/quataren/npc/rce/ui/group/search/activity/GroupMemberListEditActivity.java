/*
 * Turns the member list into an edit screen: in select mode members are checked for removal, and a
 * tap on a member opens that member's profile. After `onCreate`, the group info and the member
 * list are requested at the same time; whichever arrives second completes the pair through
 * `isDataReady` and starts `onDataReady`. Checked ids live in `checkedList`, which the removal
 * preview adapter shares by reference. `switchCheckStatus` toggles that list, and
 * `notifyDateSetChanged` then redraws the fragments, the preview strip and the bottom bar
 * together. The delete button asks for confirmation, sends the checked ids to the server, and on
 * success finishes with `RESULT_OK`.
 */
package cn.quataren.npc.rce.ui.group.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.ui.group.search.adapters.RemovedMembersRecyclerAdapter;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.widget.rce.LoadingDialog;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.model.GroupUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListEditActivity extends GroupMemberListActivity implements RemovedMembersRecyclerAdapter.RemoveRecycleItemClickListener {

    //删除按钮
    private TextView deleteTextView;
    //所有数据
    private List<GroupMemberInfo> memberTemp;
    /**
     * Stays null until the group info request succeeds; `isDataReady` waits on it together with
     * `memberTemp`.
     */
    private GroupInfo mGroupInfoTemp;
    /**
     * Set once the group info arrives; `updateActionBar` always shows this value, whatever title a
     * caller passes.
     */
    private String title;
    //被选中成员的id
    private ArrayList<String> checkedList = new ArrayList<>();
    //被选择的成员组件
    private FrameLayout mSelectPreview;
    //被选择的成员适配器
    private RemovedMembersRecyclerAdapter removeMembersRecyclerAdapter;
    //包含已选择的成员数据和删除按钮布局
    private View bootmLayout;

    /**
     * `super.onCreate` runs first because it wires the fragments and sets up the screen. After
     * that, `initRemovedMemberRecycler` can find its views by id.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initData();

        this.initRemovedMemberRecycler();
    }

    private void initData() {
        // In select mode the title is the remove-member text; otherwise the group's member count
        // is formatted into `rce_group_members`.
        GroupTask.getInstance().getGroupInfo(this.getTargetId(), new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {

                mGroupInfoTemp = groupInfo;

                if (GroupMemberListEditActivity.this.isSelected()) {
                    title = getString(R.string.rce_remove_group_member);
                } else {
                    title = String.format(GroupMemberListEditActivity.this.getString(R.string.rce_group_members), mGroupInfoTemp.getMemberCnt());
                }

                GroupMemberListEditActivity.this.updateActionBar(false, null, null, title);
                // Both callbacks call `isDataReady`, so the order in which the two requests finish
                // doesn't matter.
                GroupMemberListEditActivity.this.isDataReady();
            }
        });

        GroupTask.getInstance().getGroupMemberList(this.getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {

                memberTemp = groupMemberInfos;

                GroupMemberListEditActivity.this.isDataReady();
            }
        });
    }

    /**
     * Goes on only when both results are present. For example, if the members arrive first, this
     * returns; when the group info arrives later, the second call goes on to `onDataReady`.
     */
    private void isDataReady() {

        // 数据没有准备好，直接返回
        if (this.mGroupInfoTemp == null || this.memberTemp == null) {
            return;
        }

        this.onDataReady(this.mGroupInfoTemp, this.memberTemp);
    }

    @Override
    public void onGroupMemberItemCheck(String id, boolean checked) {
        this.switchCheckStatus(id);
    }

    /**
     * Toggles membership in `checkedList`. With [] and id "u1", the status is `UN_CHECKED`, so the
     * list becomes [u1]; a second call finds `CHECKED` and empties it. The default branch isn't
     * reached, because `getGroupMemberCheckStatus` here returns only these two values.
     */
    public void switchCheckStatus(String id) {

        CheckStatus checkStatus = this.getGroupMemberCheckStatus(id);

        switch (checkStatus) {
            case CHECKED: {
                this.checkedList.remove(id);
                break;
            }
            case UN_CHECKED: {
                this.checkedList.add(id);
                break;
            }
            default:
                break;
        }
        // 更新 Fragment 数据
        this.notifyDateSetChanged();
    }

    @Override
    public void onGroupMemberItemClick(String id) {

        final GroupMemberInfo memberInfo = this.getMemberInfoById(id);
        this.startStaffDetail(memberInfo);
    }

    /**
     * Opens the profile right away, without waiting for the staff lookup; the nickname refresh
     * runs afterwards and only for users who aren't robots.
     */
    private void startStaffDetail(final GroupMemberInfo groupMemberInfo) {

        UserTask.getInstance().getStaffInfo(groupMemberInfo.getMemberId(), new SimpleResultCallback<StaffInfo>() {

            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {

                if (staffInfo.getUserType() != UserType.ROBOT) {

                    GroupMemberListEditActivity.this.updateNickName(staffInfo,groupMemberInfo);
                }
            }
        });

        UserInfoActivity.startActiviy(this, groupMemberInfo.getMemberId(), "");
    }

    /**
     * Fetches the member's group nickname from the server and refreshes the IM kit's group-user
     * cache. The local member changes only when its old nickname is empty or differs from the
     * server's, so an unchanged name causes no redraw.
     */
    private void updateNickName(StaffInfo staffInfo, final GroupMemberInfo oldGourpMemberInfo) {
        GroupTask.getInstance().getGroupMemberNickNameFromServer(getTargetId(), staffInfo.getUserId(),
                new SimpleResultCallback<GroupSingleMemberInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupSingleMemberInfo newGroupMemberInfo) {

                        if (newGroupMemberInfo != null) {

                            GroupUserInfo groupUserInfo = GroupTask.getInstance().getGroupUserInfo(staffInfo, newGroupMemberInfo);

                            if (groupUserInfo != null) {

                                // 更新缓存数据
                                IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);

                                String oldNickName = oldGourpMemberInfo.getNickName();
                                if (TextUtils.isEmpty(oldNickName) || !oldNickName.equals(newGroupMemberInfo.getNickName())) {

                                    oldGourpMemberInfo.setNickName(newGroupMemberInfo.getNickName());
                                    GroupMemberListEditActivity.this.notifyDateSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public CheckStatus getGroupMemberCheckStatus(String id) {
        // Any id missing from `checkedList`, including an unknown one, counts as `UN_CHECKED`.
        return this.checkedList.contains(id) ? CheckStatus.CHECKED : CheckStatus.UN_CHECKED;
    }

    @Override
    protected int onResolveContentLayout() {
        return R.layout.rec_search_group_activity_layout;
    }

    private void initRemovedMemberRecycler() {
        bootmLayout = findViewById(R.id.tag_relative_layout_container);
        mSelectPreview = (FrameLayout) findViewById(R.id.tag_recycler_view_container);
        deleteTextView = (TextView) findViewById(R.id.tag_delete_container);


        FrameLayout removeMembersFrameLayout = (FrameLayout) this.findViewById(R.id.tag_recycler_view_container);
        TextView deleteTextView = (TextView) this.findViewById(R.id.tag_delete_container);

        // The horizontal preview strip is built in code and placed inside the
        // `tag_recycler_view_container` frame.
        RecyclerView removeMembersRecyclerView = new RecyclerView(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        removeMembersRecyclerView.setLayoutManager(linearLayoutManager);
        removeMembersFrameLayout.addView(removeMembersRecyclerView);

        removeMembersRecyclerAdapter = new RemovedMembersRecyclerAdapter(this, this);

        // The adapter gets the same list object, so each toggle of `checkedList` shows up in the
        // strip once `notifyDataSetChanged` runs.
        removeMembersRecyclerAdapter.setData(checkedList);

        removeMembersRecyclerView.setAdapter(removeMembersRecyclerAdapter);

        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation comes first; a cancel does nothing and keeps the current selection.
                PromptDialog.newInstance(GroupMemberListEditActivity.this, "", GroupMemberListEditActivity.this.getString(R.string.rce_remove_selected_member))
                        .setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                final LoadingDialog dialog = LoadingDialog.create(GroupMemberListEditActivity.this).show();
                                // While the request runs, the loading dialog stays up; the dialog
                                // closes on success and on failure.
                                GroupTask.getInstance().removeMemberFromGroup(GroupMemberListEditActivity.this.getTargetId(), GroupMemberListEditActivity.this.checkedList, new BooleanResultCallback() {
                                    @Override
                                    public void onTrueOnUiThread() {
                                        dialog.dismiss();
                                        Toast.makeText(GroupMemberListEditActivity.this, R.string.rce_remove_success, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        // On success the screen finishes with `RESULT_OK`; on
                                        // failure it stays open with the checked ids unchanged and
                                        // shows the server's error message.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                                        super.onFalseOnUiThread(errorCode);
                                        dialog.dismiss();
                                        Toast.makeText(GroupMemberListEditActivity.this, errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        }).show();
            }
        });
    }

    /**
     * The bottom bar, with the preview strip and delete button, is visible only while at least one
     * id is checked.
     */
    public void updateBottomLayout() {
        if (checkedList.size() > 0) {
            bootmLayout.setVisibility(View.VISIBLE);
        } else {
            bootmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This is the single redraw point after every toggle; it also updates the bar and the preview
     * strip besides the fragments.
     */
    @Override
    public void notifyDateSetChanged() {
        super.notifyDateSetChanged();
        updateBottomLayout();
        removeMembersRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateActionBar(boolean showSearchEditText, String searchKeyword, String searchHint, String title) {
        // The argument is replaced by `this.title`, which stays null until the group info request
        // succeeds.
        super.updateActionBar(showSearchEditText, searchKeyword, searchHint, this.title);
    }

    /**
     * Tapping an entry in the preview strip unchecks it through the same toggle used by the list.
     */
    @Override
    public void onRemoveRecycleItemClick(String id) {
        this.switchCheckStatus(id);
    }
}
