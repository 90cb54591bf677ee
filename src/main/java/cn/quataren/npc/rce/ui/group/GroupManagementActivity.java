/*
 * Administers one group: toggles owner-only operation and join verification, opens the mute and
 * owner-transfer screens, and dismisses the group. The group id comes from Const.GROUP_ID. On
 * create the activity registers with EventBus and loads both switch states. Each switch change is
 * sent at once through GroupTask. A successful owner-only change is kept in ownerOnly, which is
 * added to the result when an owner transfer completes. A GroupInfoUpdateEvent that moves
 * management of this group away from the current user shows a non-cancelable prompt that closes
 * the screen.
 */
package cn.quataren.npc.rce.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.group.search.activity.GroupTransferManagerActivity;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.widget.rce.GeneralDialog;
import cn.quataren.npc.widget.rce.ListItemSwitchButton;
import cn.quataren.npc.widget.rce.ListItemTextView;
import cn.quataren.npc.widget.rce.LoadingDialog;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class GroupManagementActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GroupManagementActivity.class.getSimpleName();

    private String groupId;
    private ListItemSwitchButton groupOwnerOnlySwitchButton;
    private ListItemSwitchButton groupValidationSwitch;
    private ListItemTextView livGroupMute;
    private ListItemTextView livGroupManageTransfer;
    private ListItemTextView livGroupDismiss;
    /**
     * Set only by a successful owner-only update. The owner-only extra is put into the
     * owner-transfer result only while this is true.
     */
    private boolean ownerOnly;

    /**
     * Sends the new state as soon as the switch changes. A failure does not revert the switch, and
     * ownerOnly keeps its old value.
     */
    private CompoundButton.OnCheckedChangeListener groupOwnerOnlyChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            GroupTask.getInstance().setOperationGroupOwnerOnly(groupId, isChecked, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    // ownerOnly starts false and is never read from the loaded group info, so it
                    // reflects only toggles made on this screen.
                    ownerOnly = isChecked;
                }

                @Override
                public void onFalseOnUiThread(RceErrorCode errorCode) {
                    super.onFalseOnUiThread(errorCode);
                }
            });
        }
    };

    /**
     * Reads the switch's checked state at click time and sends VERIFY_ON when it is checked,
     * VERIFY_OFF otherwise.
     */
    View.OnClickListener groupValidationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GroupTask.GroupJoinVerify groupJoinValidation;
            if (groupValidationSwitch.isChecked()) {
                groupJoinValidation = GroupTask.GroupJoinVerify.VERIFY_ON;
            } else {
                groupJoinValidation = GroupTask.GroupJoinVerify.VERIFY_OFF;
            }
            setGroupJoinVerifyStatus(groupId, groupJoinValidation);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_group_management);
        // The activity must be registered for onEventMainThread to receive events. It unregisters
        // in onDestroy, and also in the transfer-success path before finishing.
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra(Const.GROUP_ID);
        initViews();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_group_management));
    }

    private void initViews(){
        groupOwnerOnlySwitchButton = (ListItemSwitchButton) findViewById(R.id.groupOwnerOnly);
        groupValidationSwitch = (ListItemSwitchButton) findViewById(R.id.groupJoinValidation);
        livGroupMute = (ListItemTextView) findViewById(R.id.groupMute);
        livGroupManageTransfer = (ListItemTextView) findViewById(R.id.groupManagerTransfer);
        livGroupDismiss = (ListItemTextView) findViewById(R.id.groupDismiss);

        groupOwnerOnlySwitchButton.setSwitchButtonChangedListener(groupOwnerOnlyChangedListener);

        livGroupMute.setOnClickListener(this);
        livGroupManageTransfer.setOnClickListener(this);
        livGroupDismiss.setOnClickListener(this);
        groupValidationSwitch.setSwitchButtonClickListener(groupValidationClickListener);
        // Runs after every listener is attached, once the views are found.
        setGroupJoinButtonStatus();
    }

    /**
     * On failure only the callback's default handling runs; the switch is left in its toggled
     * position.
     */
    private void setGroupJoinVerifyStatus(final String groupId, final GroupTask.GroupJoinVerify groupJoinVerify) {
        GroupTask.getInstance().updateGroupPermission(groupId, groupJoinVerify, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // With verification off and no pending approvals, clear the approval robot's conversation
                if (groupJoinVerify == GroupTask.GroupJoinVerify.VERIFY_OFF){
                    // The approval-list request takes no group id, so the robot conversation is
                    // cleared only when the whole returned list is null or empty.
                    GroupTask.getInstance().getGroupJoinApprovalList(new SimpleResultCallback<List<GroupJoinApprovalInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<GroupJoinApprovalInfo> groupJoinApprovalInfos) {
                            if (groupJoinApprovalInfos == null || groupJoinApprovalInfos.size() == 0)
                                IMTask.IMKitApi.clearMessages(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId(), null);
                        }
                    });
                }
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                super.onFalseOnUiThread(errorCode);
            }
        });
    }

    /**
     * Two reads run. The first getGroupInfo result sets both switches, then the server fetch
     * overwrites only the owner-only switch. Join verification therefore shows whatever the first
     * read returned, and for owner-only whichever callback arrives last wins.
     */
    private void setGroupJoinButtonStatus() {
        GroupTask.getInstance().getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                // GroupTask decides from the group info whether owner-only mode is on.
                if (GroupTask.getInstance().checkIfManagerOnlyEnabled(groupInfo)) {
                    groupOwnerOnlySwitchButton.setCheckedImmediately(true);
                } else {
                    groupOwnerOnlySwitchButton.setCheckedImmediately(false);
                }

                if (groupInfo.getJoinVerify() == GroupTask.GroupJoinVerify.VERIFY_ON) {
                    groupValidationSwitch.setCheckedImmediately(true);
                } else {
                    groupValidationSwitch.setCheckedImmediately(false);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                if (GroupTask.getInstance().checkIfManagerOnlyEnabled(groupInfo)) {
                    groupOwnerOnlySwitchButton.setCheckedImmediately(true);
                } else {
                    groupOwnerOnlySwitchButton.setCheckedImmediately(false);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a RESULT_OK owner transfer whose data carries
        // "group_owner_transfer_success" set to true. super.onActivityResult still runs in every
        // case, including after finish.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case IntentRequestCode.TRANSFER_GROUP_OWNER:
                    //转让群主
                    if(data != null && data.getBooleanExtra("group_owner_transfer_success",false)){
                        // The transfer result is always set; the owner-only extra is added only
                        // while ownerOnly is true.
                        Intent intent = new Intent();
                        intent.putExtra("group_owner_transfer_success", true);
                        if (ownerOnly) {
                            intent.putExtra("group_owner_only", ownerOnly);
                        }
                        setResult(RESULT_OK, intent);
                        // Unregistering here stops later group-update events from reaching this
                        // screen while it finishes; onDestroy unregisters again.
                        EventBus.getDefault().unregister(this);
                        finish();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Mute opens a plain screen, transfer opens one for a result handled in onActivityResult,
        // and dismiss asks for confirmation before calling dismissGroup.
        switch (v.getId()){
            case R.id.groupMute:
                Intent intent = new Intent(GroupManagementActivity.this, GroupMuteActivity.class);
                intent.putExtra(Const.GROUP_ID, groupId);
                startActivity(intent);
                break;
            case R.id.groupManagerTransfer:
                Intent transferIntent = new Intent(this, GroupTransferManagerActivity.class);
                transferIntent.putExtra(Const.TARGET_ID, groupId);
                startActivityForResult(transferIntent, IntentRequestCode.TRANSFER_GROUP_OWNER);
                break;
            case R.id.groupDismiss:
                GeneralDialog dialog = new GeneralDialog(this, getString(R.string.rce_group_dismiss_confirm), getString(R.string.rce_dismiss_this_group_dialog));
                dialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        dismissGroup();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 解散群组
     */
    private void dismissGroup() {
        // When offline, a toast is shown and no request or loading dialog is started.
        if (!Utils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final LoadingDialog loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        GroupTask.getInstance().deleteGroup(groupId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(GroupManagementActivity.this, getString(R.string.rce_group_dismiss_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Tells the caller through "group_dismiss_success" that the group is gone.
                intent.putExtra("group_dismiss_success",true);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                super.onFalseOnUiThread(errorCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Failure hides the loading dialog and keeps the screen open so the user can
                // retry.
                Toast.makeText(GroupManagementActivity.this, getString(R.string.rce_group_dismiss_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread. It acts only when the event flags a manager
     * change for this same group and the new manager is someone other than the current user.
     */
    public void onEventMainThread(Event.GroupInfoUpdateEvent event) {
        GroupInfo groupInfo = event.getGroupInfo();

        if (event.isGroupManagerChanged() && groupId.equals(groupInfo.getId())) {
            if (!IMTask.IMKitApi.getCurrentUserId().equals(groupInfo.getManagerId())) {
                PromptDialog promptDialog = PromptDialog.newInstance(this, getString(R.string.rce_group_owner_transfer_success));
                promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
                // Back and outside touches cannot close the prompt. The positive button finishes
                // the screen, and the negative handler does nothing.
                promptDialog.disableCancel();
                promptDialog.setCancelable(false);
                promptDialog.show();
            }

        }
    }
}
