/*
 * Shows and edits a group's mute settings: an all-mute switch, a whitelist row and a blacklist
 * row. Each row is a horizontal strip of up to five member avatars followed by add and remove
 * buttons. onCreate reads the group id, then initViews requests the group info asynchronously and
 * builds both rows. When the info arrives, the switch state decides whether the whitelist row is
 * active and whether the blacklist section is shown, and addMembersToList fetches the members and
 * fills the strips. The add, remove and title controls open GroupMemberListMuteActivity for a
 * result, and toggling the switch sends the new status through GroupTask and redraws the rows on
 * success.
 */
package cn.quataren.npc.rce.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.group.search.activity.GroupMemberListMuteActivity;
import cn.quataren.npc.widget.rce.ListItemSwitchButton;
import cn.quataren.npc.widget.rce.ListItemTextView;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMuteActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GroupMuteActivity.class.getSimpleName();

    /**
     * The all-mute switch; its checked state picks which of the two mute lists the screen treats
     * as active.
     */
    private ListItemSwitchButton allMuteSwitch;
    private ListItemTextView whiteListTitle;
    /**
     * Holds the whitelist avatars first, then the add button and, while the row is active, the
     * remove button; it is emptied and refilled whenever the row is redrawn.
     */
    private LinearLayout whiteListContainer;
    private ListItemTextView blackListTitle;
    private LinearLayout blackListContainer;
    private ImageView whiteListAddImageView;
    private ImageView whiteListRemoveImageView;
    private ImageView blackListAddImageView;
    private ImageView blackListRemoveImageView;
    /**
     * Wraps the whole blacklist section; hidden while all-mute is on and shown while it is off.
     */
    private LinearLayout layoutBlackList;

    private String groupId;

    private GroupInfo groupInfo;
    /**
     * Horizontal inset in pixels, subtracted twice from the screen width in initParams.
     */
    private int w14;
    /**
     * Side length in pixels of every avatar and button in both rows.
     */
    private int size;
    /**
     * Right margin in pixels after each avatar and add button, computed in initParams.
     */
    private int padding;
    /**
     * Member total from the latest fetch in addMembersToList, used by the all-but-one checks that
     * hide an add button.
     */
    private int memberCount;
    /**
     * Members with whitelist status from the latest fetch; cleared and refilled on each
     * addMembersToList call, and its size drives the remove button and title state.
     */
    private List<GroupMemberInfo> whiteListMemberList = new ArrayList<>();
    private List<GroupMemberInfo> blackListMemberList = new ArrayList<>();
    /**
     * Cap on the avatars drawn per row, set to 5 by both member-view init methods.
     */
    private int displayGroupMemberCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_group_mute);

        Intent intent = getIntent();
        // Every GroupTask call and every picker intent here needs this id, so it must be read
        // before initViews.
        groupId = intent.getStringExtra(Const.GROUP_ID);
        initViews();
    }

    private void initViews() {
        // initGroupMuteStatusView only starts an asynchronous fetch, but its callback touches the
        // titles, containers, add button and blacklist layout that the two member-view methods
        // assign. initParams must also run before those methods, because their layout params read
        // size and padding.
        initGroupMuteStatusView();
        initParams();
        initWhiteListMembersView();
        initBlackListMembersView();
    }

    private void initParams() {
        size = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
        w14 = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        // Splits the width left after two w14 insets into seven equal slots and keeps the part the
        // icon does not fill as margin. For a screen width of 1080 with w14 = 42 and size = 108,
        // (1080 - 84) / 7 = 142 by integer division, and 142 - 108 gives a padding of 34. Seven
        // slots hold five avatars plus the add and remove buttons.
        padding = (RongUtils.getScreenWidth() - w14 * 2) / 7 - size;
    }

    /**
     * Appends a new add button and a new remove button to whiteListContainer on each call, so the
     * rebuild paths in onActivityResult and the switch callback empty the container first.
     */
    private void initWhiteListMembersView() {
        whiteListTitle = (ListItemTextView) findViewById(R.id.whiteListTitle);
        whiteListContainer = (LinearLayout) findViewById(R.id.whiteListContainer);
        // Taps on the title go to this activity's onClick.
        whiteListTitle.setOnClickListener(this);

        whiteListAddImageView = new ImageView(GroupMuteActivity.this);
        whiteListAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after the member fetch succeeds. The fetched list is not
                // passed on; the picker gets the group id, select mode, REMOVE false and the
                // whitelist type.
                GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                        Intent intent = new Intent(GroupMuteActivity.this, GroupMemberListMuteActivity.class);
                        intent.putExtra(Const.TARGET_ID, groupId);
                        intent.putExtra(Const.IS_SELECT, true);
                        intent.putExtra(Const.REMOVE, false);
                        intent.putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.WHITE.getValue());
                        startActivityForResult(intent, IntentRequestCode.GROUP_SELECT_MUTE_LIST);
                    }
                });
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size
                , size);
        // The right margin separates this button from the remove button that follows it.
        params.setMargins(0, 0, padding, 0);
        whiteListAddImageView.setLayoutParams(params);
        whiteListAddImageView.setImageResource(R.drawable.rce_ic_add_group_member);
        whiteListContainer.addView(whiteListAddImageView);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(size
                , size);
        // addMembersToList reads this value to stop drawing avatars after five per row.
        displayGroupMemberCount = 5;
        whiteListRemoveImageView = new ImageView(GroupMuteActivity.this);
        whiteListRemoveImageView.setImageResource(R.drawable.rce_ic_kick_group_member);
        whiteListRemoveImageView.setLayoutParams(params1);
        whiteListRemoveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the add button, this opens the picker directly in remove mode, without
                // fetching members first.
                Intent intent = new Intent(GroupMuteActivity.this, GroupMemberListMuteActivity.class);
                intent.putExtra(Const.TARGET_ID, groupId);
                intent.putExtra(Const.IS_SELECT, true);
                intent.putExtra(Const.REMOVE, true);
                intent.putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.WHITE.getValue());
                startActivityForResult(intent, IntentRequestCode.GROUP_SELECT_MUTE_LIST);
            }
        });
        whiteListContainer.addView(whiteListRemoveImageView);

        // At build time the list still holds the previous fetch, which is empty on first launch,
        // so the remove button usually starts hidden; addMembersToList sets its final visibility.
        if (whiteListMemberList != null && whiteListMemberList.size() == 0) {
            whiteListRemoveImageView.setVisibility(View.GONE);
        } else {
            whiteListRemoveImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches all group members, sorts them by mute status into the two lists, draws avatars, and
     * then sets the title and button states. With addWhiteList false it draws no whitelist avatars
     * and keeps the whitelist title unclickable, which matches the disabled row used when all-mute
     * is off. Blacklist avatars are drawn in both cases.
     */
    private void addMembersToList(final boolean addWhiteList) {
        GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                int whiteListCount = 0;
                int blackListCount = 0;
                memberCount = groupMemberInfos.size();
                // Clearing first makes the lists reflect only this fetch, so repeated calls do not
                // count a member twice.
                whiteListMemberList.clear();
                blackListMemberList.clear();
                for (GroupMemberInfo groupMemberInfo : groupMemberInfos) {
                    // Members with NORMAL status belong to neither list and get no avatar.
                    if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.NORMAL) {
                        continue;
                    }
                    String portrait = groupMemberInfo.getPortraitUrl();
                    if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {
                        whiteListMemberList.add(groupMemberInfo);
                        // Each avatar is inserted at the running count index, so avatars keep
                        // member order ahead of the buttons already in the container. A sixth
                        // whitelisted member still enters the list but gets no avatar.
                        if (addWhiteList && whiteListCount < displayGroupMemberCount) {
                            AsyncImageView imageView = new AsyncImageView(GroupMuteActivity.this);
                            imageView.setCornerRadius((int) getResources().getDimension(R.dimen.rce_dimen_size_4));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                            params.setMargins(0, 0, padding, 0);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(params);
                            // Without a portrait URL the avatar is built from the member id and
                            // name; in both branches the default portrait drawable is the
                            // fallback.
                            if (TextUtils.isEmpty(portrait)) {
                                imageView.setAvatar(groupMemberInfo.getMemberId(),
                                        groupMemberInfo.getName(), R.drawable.rc_default_portrait);
                            } else {
                                imageView.setAvatar(portrait, R.drawable.rc_default_portrait);
                            }
                            whiteListContainer.addView(imageView, whiteListCount);
                            whiteListCount++;
                        }
                    } else if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                        blackListMemberList.add(groupMemberInfo);
                        // Same layout as the whitelist avatars, but drawn whatever addWhiteList
                        // is.
                        if (blackListCount < displayGroupMemberCount) {
                            AsyncImageView imageView = new AsyncImageView(GroupMuteActivity.this);
                            imageView.setCornerRadius((int) getResources().getDimension(R.dimen.rce_dimen_size_4));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                            params.setMargins(0, 0, padding, 0);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(params);
                            if (TextUtils.isEmpty(portrait)) {
                                imageView.setAvatar(groupMemberInfo.getMemberId(),
                                        groupMemberInfo.getName(), R.drawable.rc_default_portrait);
                            } else {
                                imageView.setAvatar(portrait, R.drawable.rc_default_portrait);
                            }
                            blackListContainer.addView(imageView, blackListCount);
                            blackListCount++;
                        }
                    }
                }
                //白名单标题
                if (whiteListMemberList.size() <= 0) {
                    // An empty whitelist hides the remove button, shows the disabled arrow and
                    // makes the title unclickable. A non-empty one makes the title clickable only
                    // when addWhiteList is true.
                    whiteListRemoveImageView.setVisibility(View.GONE);
                    whiteListTitle.getArrowImageView().setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_right_arrow_disable));
                    whiteListTitle.setClickable(false);
                } else {
                    whiteListRemoveImageView.setVisibility(View.VISIBLE);
                    whiteListTitle.getArrowImageView().setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_right_arrow));
                    whiteListTitle.setClickable(addWhiteList);
                }
                // Hides the add button when the list size equals memberCount minus one; for
                // example, 6 members with 5 whitelisted. This method never sets the button back to
                // visible, so only a rebuild or the switch-off path shows it again.
                if (whiteListMemberList.size() == (memberCount - 1) && addWhiteList) {
                    whiteListAddImageView.setVisibility(View.GONE);
                }
                //黑名单标题
                if (blackListMemberList.size() <= 0) {
                    // Same rules as the whitelist title, except that a non-empty blacklist always
                    // leaves the title clickable.
                    blackListRemoveImageView.setVisibility(View.GONE);
                    blackListTitle.getArrowImageView().setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_right_arrow_disable));
                    blackListTitle.setClickable(false);
                } else {
                    blackListRemoveImageView.setVisibility(View.VISIBLE);
                    blackListTitle.getArrowImageView().setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_right_arrow));
                    blackListTitle.setClickable(true);
                }
                // Applies the same all-but-one rule to the blacklist add button, whatever
                // addWhiteList is.
                if (blackListMemberList.size() == (memberCount - 1)) {
                    blackListAddImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Mirrors initWhiteListMembersView for the blacklist row, and also looks up layoutBlackList,
     * which the status callbacks show or hide.
     */
    private void initBlackListMembersView() {
        layoutBlackList = (LinearLayout) findViewById(R.id.layoutBlackList);
        blackListTitle = (ListItemTextView) findViewById(R.id.blackListTitle);
        blackListContainer = (LinearLayout) findViewById(R.id.blackListContainer);
        blackListTitle.setOnClickListener(this);
        blackListAddImageView = new ImageView(GroupMuteActivity.this);
        blackListAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the whitelist add button, a successful member fetch opens the picker in
                // add mode, here with the blacklist type.
                GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                        Intent intent = new Intent(GroupMuteActivity.this, GroupMemberListMuteActivity.class);
                        intent.putExtra(Const.TARGET_ID, groupId);
                        intent.putExtra(Const.IS_SELECT, true);
                        intent.putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.BLACK.getValue());
                        intent.putExtra(Const.REMOVE, false);
                        startActivityForResult(intent, IntentRequestCode.GROUP_SELECT_MUTE_LIST);
                    }
                });
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size
                , size);
        params.setMargins(0, 0, padding, 0);
        blackListAddImageView.setLayoutParams(params);
        blackListAddImageView.setImageResource(R.drawable.rce_ic_add_group_member);
        blackListContainer.addView(blackListAddImageView);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(size
                , size);
        displayGroupMemberCount = 5;
        blackListRemoveImageView = new ImageView(GroupMuteActivity.this);
        blackListRemoveImageView.setImageResource(R.drawable.rce_ic_kick_group_member);
        blackListRemoveImageView.setLayoutParams(params1);
        blackListRemoveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupMuteActivity.this, GroupMemberListMuteActivity.class);
                intent.putExtra(Const.TARGET_ID, groupId);
                intent.putExtra(Const.IS_SELECT, true);
                intent.putExtra(Const.REMOVE, true);
                intent.putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.BLACK.getValue());
                startActivityForResult(intent, IntentRequestCode.GROUP_SELECT_MUTE_LIST);
            }
        });
        blackListContainer.addView(blackListRemoveImageView);

        // Same starting visibility rule as the whitelist remove button.
        if (blackListMemberList != null && blackListMemberList.size() == 0) {
            blackListRemoveImageView.setVisibility(View.GONE);
        } else {
            blackListRemoveImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the switch listener and fetches the group info; the result sets the switch and lays
     * out both rows for the current mute state.
     */
    private void initGroupMuteStatusView() {
        allMuteSwitch = (ListItemSwitchButton) findViewById(R.id.groupAllMute);
        allMuteSwitch.setSwitchButtonClickListener(onSwitchButtonClick);
        GroupTask.getInstance().getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                GroupMuteActivity.this.groupInfo = groupInfo;
                // Mute off: the whitelist title is greyed with no arrow and the row shrinks to a
                // greyed, unclickable add icon. The blacklist section stays visible, and
                // addMembersToList(false) fills only the blacklist avatars.
                if (groupInfo.getGroupMuteStatus().equals(GroupTask.GroupMuteStatus.MUTE_OFF)) {
                    allMuteSwitch.setCheckedImmediately(false);
                    whiteListTitle.setTitleColor(getResources().getColor(R.color.color_divider_line));
                    whiteListTitle.setArrowVisibility(View.GONE);
                    whiteListTitle.setClickable(false);
                    // Removing all views drops any avatars and the remove button, leaving only the
                    // disabled add icon.
                    whiteListContainer.removeAllViews();
                    whiteListContainer.addView(whiteListAddImageView);
                    whiteListAddImageView.setImageResource(R.drawable.rce_group_mute_white_list_disable);
                    whiteListAddImageView.setClickable(false);
                    addMembersToList(false);
                } else {
                    // Mute on: the whitelist row becomes active and the whole blacklist section is
                    // hidden; then addMembersToList(true) draws the whitelist avatars as well.
                    allMuteSwitch.setCheckedImmediately(true);
                    whiteListTitle.setTitleColor(getResources().getColor(R.color.color_normal_text));
                    whiteListTitle.setArrowVisibility(View.VISIBLE);
                    whiteListTitle.setClickable(true);
                    whiteListAddImageView.setImageResource(R.drawable.rce_ic_add_group_member);
                    whiteListAddImageView.setClickable(true);
                    layoutBlackList.setVisibility(View.GONE);
                    addMembersToList(true);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Failure only goes to the base callback, so the switch and rows keep the layout
                // initViews gave them.
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_group_mute));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from the picker may have changed either list, so both rows and the
        // mute status are rebuilt from fresh fetches. Other result codes leave the screen as it
        // is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentRequestCode.GROUP_SELECT_MUTE_LIST:
                    // Clearing must come before the init calls, because each init appends another
                    // add and remove button.
                    whiteListContainer.removeAllViews();
                    blackListContainer.removeAllViews();
                    initGroupMuteStatusView();
                    initWhiteListMembersView();
                    initBlackListMembersView();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Only the two list titles use this listener. IS_SELECT is false here, unlike the add and
        // remove buttons, which pass true; the mute type follows the title that was tapped.
        Intent intent = new Intent(this, GroupMemberListMuteActivity.class);
        intent.putExtra(Const.TARGET_ID, groupId);
        intent.putExtra(Const.IS_SELECT, false);
        switch (v.getId()) {
            case R.id.whiteListTitle:
                intent.putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.WHITE.getValue());
                break;
            case R.id.blackListTitle:
                intent.putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.BLACK.getValue());
                break;
        }
        startActivityForResult(intent, IntentRequestCode.GROUP_SELECT_MUTE_LIST);
    }

    /**
     * 群禁言开关点击事件
     */
    private View.OnClickListener onSwitchButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The requested status is built from the switch's checked state: valueOf(1) when
            // checked, valueOf(0) when not.
            final GroupTask.GroupMuteStatus groupMuteStatus;
            if (allMuteSwitch.isChecked()) {
                groupMuteStatus = GroupTask.GroupMuteStatus.valueOf(1);
            } else {
                groupMuteStatus = GroupTask.GroupMuteStatus.valueOf(0);
            }
            // The rows are redrawn only inside this callback, after GroupTask reports success.
            GroupTask.getInstance().setAllMembersMuteStatus(groupId, groupMuteStatus, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    // Turning all-mute on hides the blacklist section and rebuilds the whitelist
                    // row as active, with new buttons and then member avatars placed ahead of
                    // them.
                    if (groupMuteStatus == GroupTask.GroupMuteStatus.MUTE_ON) {
                        layoutBlackList.setVisibility(View.GONE);
                        whiteListTitle.setTitleColor(getResources().getColor(R.color.color_normal_text));
                        whiteListTitle.setArrowVisibility(View.VISIBLE);
                        whiteListTitle.setClickable(true);
                        whiteListContainer.removeAllViews();
                        initWhiteListMembersView();
                        // initWhiteListMembersView has to run first so that the new buttons exist
                        // when the fetch result updates their visibility.
                        addMembersToList(true);
                        whiteListAddImageView.setImageResource(R.drawable.rce_ic_add_group_member);
                        whiteListAddImageView.setClickable(true);
                    } else {
                        // Turning all-mute off shows a rebuilt blacklist row and shrinks the
                        // whitelist row to the disabled add icon. The icon is made visible in case
                        // an earlier all-but-one check hid it.
                        layoutBlackList.setVisibility(View.VISIBLE);
                        blackListContainer.removeAllViews();
                        initBlackListMembersView();
                        whiteListTitle.setTitleColor(getResources().getColor(R.color.color_divider_line));
                        whiteListTitle.setArrowVisibility(View.GONE);
                        whiteListTitle.setClickable(false);
                        whiteListContainer.removeAllViews();
                        whiteListContainer.addView(whiteListAddImageView);
                        whiteListAddImageView.setImageResource(R.drawable.rce_group_mute_white_list_disable);
                        whiteListAddImageView.setVisibility(View.VISIBLE);
                        whiteListAddImageView.setClickable(false);
                        addMembersToList(false);
                    }
                }

                @Override
                public void onFalseOnUiThread(RceErrorCode errorCode) {
                    super.onFalseOnUiThread(errorCode);
                    // On failure the switch is set to the opposite of its current checked state,
                    // and a toast shows the network-timeout string.
                    if (allMuteSwitch.isChecked()) {
                        allMuteSwitch.setCheckedImmediately(false);
                    } else {
                        allMuteSwitch.setCheckedImmediately(true);
                    }
                    Toast.makeText(GroupMuteActivity.this, getResources().getString(R.string.rce_group_mute_network_timout), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
}
