/*
 * Shows a group's blacklist or whitelist members and lets the user pick members to add to or
 * remove from that list, then submits the change. onCreate reads the list type and the add or
 * remove mode from the intent, builds the views, then issues two requests for group info and the
 * member list. Either callback may arrive first, and isDataReady waits for both before handleData
 * chooses the rows and hands them to the base class. checkedList holds the picked ids and drives
 * the row check marks, the horizontal strip of picked members, the summary bar and the select-all
 * box. Changes to it are followed by notifyDateSetChanged so these stay in step. onConfirmClick
 * sends one mute status per picked id and, on success, returns those ids to the caller.
 */
package cn.quataren.npc.rce.ui.group.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.ui.group.search.adapters.RemovedMembersRecyclerAdapter;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.widget.rce.LoadingDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupMemberMuteInfo;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员黑白名单界面,包括白名单、黑名单成员的增加,删除操作.
 */
public class GroupMemberListMuteActivity extends GroupMemberListActivity implements RemovedMembersRecyclerAdapter.RemoveRecycleItemClickListener {
    /**
     * Request code for GroupMemberSelectedRemovedActivity, matched again in onActivityResult.
     */
    private static final int GROUP_REMOVE_MEMBER = 0x0;
    private static final String TAG = GroupMemberListMuteActivity.class.getName();
    /**
     * 判断是白名单还是黑名单
     */
    private int type;

    /**
     * 判断是增加成员还是删除成员
     */
    private boolean isRemoved;
    /**
     * 顶部全选按钮
     */
    private View topSelectAllLayout;

    /**
     * 底部选择成员栏
     */
    private View bottomSummaryConfirmLayout;

    /**
     * 选择之后栏右滑动recyclerView底部选择栏
     */
    private View bottomRecyclerConfirmLayout;

    /**
     * Adapter for the horizontal strip of picked members, which is visible only in removal mode.
     */
    private RemovedMembersRecyclerAdapter removeMembersRecyclerAdapter;
    /**
     * 全选按钮
     */
    private ImageView checkAllBox;

    private TextView selectCountButton;

    private TextView deletConfirm;
    private TextView confirmButton;
    /**
     * Picked member ids in the order they were picked; switchCheckStatus and selectAll check
     * contains before adding, so an id is not added twice.
     */
    private ArrayList<String> checkedList = new ArrayList<String>();
    private String title;
    /**
     * This field and memberTemp stay null until their request succeeds, and isDataReady uses them
     * as readiness flags.
     */
    private GroupInfo mGroupInfoTemp;
    private List<GroupMemberInfo> memberTemp;
    private String groupId;
    /**
     * Rows the user can currently pick; select-all and the tri-state counts in checkSelections are
     * measured against this list.
     */
    private List<GroupMemberInfo> mCurrentAllData = new ArrayList<>();

    //记录当前全选状态
    private int curSelState = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        groupId = getTargetId();
        // Defaults to 0 when the extra is absent, and is compared against the MemberMuteStatusType
        // values in handleData and onConfirmClick.
        type = intent.getIntExtra(Const.GROUP_MUTE_TYPE, 0);
        // False means add mode: members are put onto the list rather than taken off it.
        isRemoved = intent.getBooleanExtra(Const.REMOVE, false);
        initView();
        // Runs after initView because the request callbacks update the action bar and the views
        // found there.
        initData();
    }

    private void initView() {

        topSelectAllLayout = findViewById(R.id.membersSelectAll);
        bottomSummaryConfirmLayout = findViewById(R.id.layoutSummaryMember);
        bottomRecyclerConfirmLayout = findViewById(R.id.tag_relative_layout_container);

        checkAllBox = (ImageView) findViewById(R.id.selectAllCheckBox);
        selectCountButton = (TextView) findViewById(R.id.selectedCountTextView);
        deletConfirm = (TextView) findViewById(R.id.tag_delete_container);
        confirmButton = (TextView) findViewById(R.id.confirmButton);

        topSelectAllLayout.setOnClickListener(this);
        selectCountButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deletConfirm.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);

        // checkedList is still empty here, so updateSummary starts with both bottom bars hidden
        // and both buttons disabled.
        initRemovedMemberRecycler();
        updateSummary();
    }

    private void initData() {
        // Only success callbacks are handled, so isDataReady passes its null check only after both
        // requests have succeeded.
        GroupTask.getInstance().getGroupInfo(getTargetId(), new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                mGroupInfoTemp = groupInfo;
                // Stored in the field because the updateActionBar override below always shows
                // this.title rather than its argument.
                title = String.format(getString(R.string.rce_group_members), mGroupInfoTemp.getMemberCnt());
                updateActionBar(false, null, null, title);
                isDataReady();
            }
        });
        GroupTask.getInstance().getGroupMemberList(getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> infos) {
                memberTemp = infos;
                isDataReady();
            }
        });
    }

    /**
     * Splits the members by mute status; members with any other status are in neither list but
     * stay in memberTemp.
     */
    private void isDataReady() {
        if (mGroupInfoTemp != null && memberTemp != null) {
            List<GroupMemberInfo> whiteListMembers = new ArrayList<>();
            List<GroupMemberInfo> blackListMembers = new ArrayList<>();
            for (GroupMemberInfo groupMember : memberTemp) {
                /**
                 * 在这里需要过滤黑名单和白名单成员
                 */
                if (groupMember.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {

                    blackListMembers.add(groupMember);
                } else if (groupMember.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {

                    whiteListMembers.add(groupMember);
                }
            }
            // handleData also stores its result in mCurrentAllData before the base class receives
            // it.
            onDataReady(mGroupInfoTemp, handleData(memberTemp, whiteListMembers, blackListMembers));
        }
    }

    /**
     * Chooses the rows to show. When isSelected() is true, removal mode shows only the members on
     * the chosen list, and add mode shows every member while dropping already-listed ids from
     * checkedList. Otherwise the chosen list is only displayed. Example: members a, b, c with b
     * blacklisted and type BLACK gives [b] in removal mode and [a, b, c] in add mode, with b
     * removed from checkedList. A type matching neither value gives an empty list.
     */
    private List<GroupMemberInfo> handleData(List<GroupMemberInfo> all, List<GroupMemberInfo> whiteListMembers, List<GroupMemberInfo> blackListMembers) {
        List<GroupMemberInfo> current = new ArrayList<>();
        if (isSelected()) {
            if (type == GroupTask.MemberMuteStatusType.BLACK.getValue()) {
                if (isRemoved) {
                    /**
                     * 拿到黑名单 所有成员
                     */
                    current = blackListMembers;
                } else {
                    /**
                     * 全部成员,已在黑名单的成员从选中列表中移除
                     */
                    current = all;
                    initUnCheckableList(blackListMembers);
                }
            } else if (type == GroupTask.MemberMuteStatusType.WHITE.getValue()) {
                if (isRemoved) {
                    current = whiteListMembers;
                } else {
                    current = all;
                    initUnCheckableList(whiteListMembers);
                }
            }
        } else {
            if (type == GroupTask.MemberMuteStatusType.BLACK.getValue()) {
                current = blackListMembers;
            } else if (type == GroupTask.MemberMuteStatusType.WHITE.getValue()) {
                current = whiteListMembers;
            }
        }
        // mCurrentAllData refers to the same list object that is returned, not a copy.
        mCurrentAllData = current;
        return current;
    }

    /**
     * Unpicks every id in the list; null entries are skipped.
     */
    private void initUnCheckableList(List<GroupMemberInfo> list) {
        for (GroupMemberInfo info : list) {
            if (info != null) {
                if (checkedList.contains(info.getMemberId())) {
                    checkedList.remove(info.getMemberId());
                }
            }
        }
    }

    @Override
    protected void onDataReady(GroupInfo groupInfo, List<GroupMemberInfo> memberInfos) {
        super.onDataReady(groupInfo, memberInfos);
    }

    @Override
    protected int onResolveContentLayout() {
        return R.layout.rec_search_group_mute_activity_layout;
    }

    @Override
    public void onGroupMemberItemCheck(String memberId, boolean checked) {
        // The checked flag is not used; the current state in checkedList decides whether the id is
        // added or removed.
        switchCheckStatus(memberId);
    }

    /**
     * Refreshes the strip, then the summary bar and select-all icon, then the base class rows.
     */
    @Override
    public void notifyDateSetChanged() {
        removeMembersRecyclerAdapter.notifyDataSetChanged();
        updateSummary();
        super.notifyDateSetChanged();
    }

    @Override
    public void onGroupMemberItemClick(String memberId) {
        UserInfoActivity.startActiviy(this, memberId, "");
    }

    @Override
    public CheckStatus getGroupMemberCheckStatus(String memberId) {
        // Each row's check mark is derived only from membership in checkedList.
        return checkedList.contains(memberId) ? CheckStatus.CHECKED : CheckStatus.UN_CHECKED;
    }

    /**
     * Toggles the id, recomputes the tri-state, then refreshes every view that reads checkedList.
     */
    private void switchCheckStatus(String memberId) {
        RLog.d(TAG, "check memberid -> " + memberId);
        if (checkedList.contains(memberId)) {
            checkedList.remove(memberId);
        } else {
            checkedList.add(memberId);
        }
        curSelState = checkSelections();
        notifyDateSetChanged();
    }

    /**
     * With at least one pick, both buttons are enabled with the count text; removal mode shows the
     * strip bar and add mode shows the summary bar. With no picks, both bars are hidden.
     */
    private void updateSummary() {
        updateAllCheckView();
        if (checkedList.size() > 0) {
            selectCountButton.setEnabled(true);
            confirmButton.setEnabled(true);
            selectCountButton.setText(getResources().getString(R.string.rce_selected_contacts_count,
                    checkedList.size()));
            selectCountButton.setTextColor(getResources().getColor(R.color.color_primary));
            confirmButton.setTextColor(getResources().getColor(R.color.color_primary));
            //  判断是删除还是添加,显示的layout是不同的
            if (isRemoved) {
                bottomRecyclerConfirmLayout.setVisibility(View.VISIBLE);
                bottomSummaryConfirmLayout.setVisibility(View.GONE);
            } else {
                bottomRecyclerConfirmLayout.setVisibility(View.GONE);
                bottomSummaryConfirmLayout.setVisibility(View.VISIBLE);
            }
        } else {
            selectCountButton.setTextColor(getResources().getColor(R.color.color_gray_text));
            confirmButton.setTextColor(getResources().getColor(R.color.color_gray_text));
            selectCountButton.setEnabled(false);
            confirmButton.setEnabled(false);
            bottomSummaryConfirmLayout.setVisibility(View.GONE);
            bottomRecyclerConfirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The select-all row is shown only in removal mode; the icon follows checkSelections: none,
     * partial or full.
     */
    private void updateAllCheckView() {

        if (isRemoved) {
            topSelectAllLayout.setVisibility(View.VISIBLE);
        } else {
            topSelectAllLayout.setVisibility(View.GONE);
        }
        curSelState = checkSelections();
        switch (curSelState) {
            case 0:
                checkAllBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                break;
            case 1:
                checkAllBox.setImageResource(R.drawable.rce_ic_check_partial);
                break;
            case 2:
                checkAllBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                break;
            default:
                RLog.w(TAG, "selection state is " + curSelState + ", should check the checklist");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super runs first so the base class still handles its own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.membersSelectAll:
            case R.id.selectAllCheckBox:
            case R.id.tv_select_all:
                // From none or partial the click selects all, and from full it clears. Example: 3
                // of 5 picked gives state 1, so selectAll makes it 5 of 5. An unknown state
                // returns without refreshing.
                switch (curSelState) {
                    case 0:
                    case 1:
                        selectAll();
                        break;
                    case 2:
                        clearSelections();
                        break;
                    default:
                        RLog.w(TAG, "curSelState is illegal!");
                        return;
                }
                notifyDateSetChanged();
                break;
            case R.id.selectedCountTextView:
                onCheckedCountClick();
                break;
            case R.id.confirmButton:
                onConfirmClick();
                break;
            // The delete button in the strip bar submits the same request as the confirm button.
            case R.id.tag_delete_container:
                onConfirmClick();
                break;
            default:
                break;
        }
    }

    /**
     * Adds every non-null row id not already present, then marks the state as full.
     */
    private void selectAll() {
        if (mCurrentAllData != null) {
            for (GroupMemberInfo info : mCurrentAllData) {
                if (info != null) {
                    if (!checkedList.contains(info.getMemberId()))
                        checkedList.add(info.getMemberId());
                }
            }
            curSelState = 2;
        }
    }

    private void clearSelections() {
        checkedList.clear();
        curSelState = 0;
    }

    /**
     * Compares counts only, not ids. Example with 4 rows: 0 picked gives 0, 2 give 1, 4 give 2,
     * and more than 4 gives -1, which the callers log. An empty row list always gives 0.
     */
    private int checkSelections() {
        int state = 0;
        if (mCurrentAllData.size() == 0) {
            return state;
        }
        if (checkedList.size() == mCurrentAllData.size()) {
            state = 2;
        } else if (checkedList.size() < mCurrentAllData.size() && checkedList.size() > 0) {
            state = 1;
        } else if (checkedList.size() == 0) {
            state = 0;
        } else {
            state = -1;
        }
        return state;
    }

    /**
     * Opens the review screen with the picked ids; it returns the ids the user dropped there.
     */
    private void onCheckedCountClick() {
        if (checkedList.size() > 0) {
            Intent intent = new Intent(this, GroupMemberSelectedRemovedActivity.class);
            intent.putStringArrayListExtra("selectedContacts", checkedList);
            intent.putExtra(Const.TARGET_ID, getTargetId());
            startActivityForResult(intent, GROUP_REMOVE_MEMBER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GroupMemberSelectedRemovedActivity always finishes with RESULT_OK, and data is read
        // without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GROUP_REMOVE_MEMBER:
                    ArrayList<String> removed = data.getStringArrayListExtra(Const.REMOVE);
                    // Ids dropped on the review screen are unpicked here.
                    checkedList.removeAll(removed);
                    notifyDateSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one GroupMemberMuteInfo per picked id. Removal mode sets NORMAL, and add mode sets
     * WHITELIST or BLACKLIST by type; if type matches neither, no status is set. Nothing is sent
     * when checkedList is empty.
     */
    private void onConfirmClick() {
        ArrayList<GroupMemberMuteInfo> memberMuteList = new ArrayList<>();
        final ArrayList<String> memberIds = new ArrayList<>();
        if (checkedList != null && checkedList.size() > 0) {
            for (final String memberId : checkedList) {
                GroupMemberMuteInfo groupMemberMuteInfo = new GroupMemberMuteInfo();
                groupMemberMuteInfo.setMemberId(memberId);
                if (isRemoved) {
                    groupMemberMuteInfo.setMemberMuteStatus(GroupTask.GroupMemberMuteStatus.NORMAL);
                } else {
                    if (type == GroupTask.MemberMuteStatusType.WHITE.getValue()) {
                        groupMemberMuteInfo.setMemberMuteStatus(GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST);
                    } else if (type == GroupTask.MemberMuteStatusType.BLACK.getValue()) {
                        groupMemberMuteInfo.setMemberMuteStatus(GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST);
                    }
                }

                memberMuteList.add(groupMemberMuteInfo);
                memberIds.add(memberId);
            }

            // The dialog stays up until one of the two callbacks dismisses it.
            final LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            GroupTask.getInstance().setMembersMuteStatus(groupId, memberMuteList, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // On success the submitted ids go back to the caller and the screen closes.
                    Intent i = new Intent();
                    i.putStringArrayListExtra("selectedContacts", memberIds);
                    setResult(RESULT_OK, i);
                    finish();
                }

                @Override
                public void onFalseOnUiThread(RceErrorCode errorCode) {
                    super.onFalseOnUiThread(errorCode);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // On failure the screen and the picks are kept, so the user can submit again.
                    Toast.makeText(GroupMemberListMuteActivity.this, getResources().getString(R.string.rce_group_mute_request_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * The strip RecyclerView is created in code and added to the container. The adapter is given
     * checkedList itself, so later notifyDataSetChanged calls show the current picks.
     */
    private void initRemovedMemberRecycler() {
        FrameLayout removeMembersFrameLayout = (FrameLayout) findViewById(R.id.tag_recycler_view_container);
        RecyclerView removeMembersRecyclerView = new RecyclerView(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        removeMembersRecyclerView.setLayoutManager(linearLayoutManager);
        removeMembersFrameLayout.addView(removeMembersRecyclerView);
        removeMembersRecyclerAdapter = new RemovedMembersRecyclerAdapter(this, this);
        removeMembersRecyclerView.setAdapter(removeMembersRecyclerAdapter);
        removeMembersRecyclerAdapter.setData(checkedList);
    }

    @Override
    public void onRemoveRecycleItemClick(String memberId) {
        // Strip entries are always picked ids, so tapping one unpicks it.
        switchCheckStatus(memberId);
    }

    @Override
    public void updateActionBar(boolean showSearchEditText, String searchKeyword, String searchHint, String title) {
        // The title argument is ignored in favour of the field, so every caller gets the
        // member-count title, or null before group info loads.
        super.updateActionBar(showSearchEditText, searchKeyword, searchHint, this.title);
    }
}
