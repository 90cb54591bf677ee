/*
 * Shows a group's notice by first drawing the copy cached in the local database, or an empty state
 * when there is none, and then asking the server and redrawing from its answer. The empty state is
 * set again only when the server reports that no notice exists. The action-bar right text acts as
 * "create" in the empty state and "clear" when a notice is shown, while the re-edit button opens
 * GroupNoticeEditActivity with the current text, and a successful edit result closes this screen.
 * Whether those two controls are visible is decided separately, from the group's mute settings
 * and, for CUSTOM groups, from the manager-only rule, using the cached group info first and then
 * the server's copy.
 */
package cn.quataren.npc.rce.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.widget.rce.GeneralDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupNoticeInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupNoticeActivity extends BaseActivity {

    private String groupId;
    private LinearLayout linearEmpty;
    private LinearLayout linearNoticeContainer;
    private Button btnReEdit;
    private AsyncImageView ivAvatar;
    private TextView tvName;
    private TextView tvPublishTime;
    private TextView tvNoticeContent;
    private TextView rightText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_group_notice);
        initView();

        // groupId must be read before initGroupNotice and initMuteStatus, since both use it right
        // away. rightText must also already be set by onCreateActionBar, because setEmptyStatus
        // and setNoticeStatus write to it.
        groupId = getIntent().getStringExtra(Const.GROUP_ID);
        initGroupNotice();

        initMuteStatus();
    }

    private void initMuteStatus() {
        // The current user's member mute status is read once from the local database at this
        // point, and the group-info callback below uses that captured value.
        GroupTask.GroupMemberMuteStatus curUserMemberMuteStatus = GroupTask.getInstance().getGroupMemberFromDb(groupId, IMTask.IMKitApi.getCurrentUserId()).getMemberMuteStatus();
        GroupTask.getInstance().getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                GroupTask.GroupMuteStatus groupMuteStatus = groupInfo.getGroupMuteStatus();
                // Both controls are hidden when the group is muted and the user is neither its
                // manager nor whitelisted, or when the user is blacklisted whatever the group
                // setting is. For example, with MUTE_ON, a user who is not the manager but is
                // MUTE_WHITELIST is not hidden here and falls through to the type check.
                if ((groupMuteStatus == GroupTask.GroupMuteStatus.MUTE_ON && !groupInfo.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId()) && !curUserMemberMuteStatus.equals(GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST))
                        || curUserMemberMuteStatus.equals(GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST)) {
                    btnReEdit.setVisibility(View.GONE);
                    rightText.setVisibility(View.GONE);
                    return;
                }
                // For group types other than CUSTOM, nothing further is changed, so visibility
                // stays as the layout and earlier calls left it.
                GroupInfo.GroupType groupType =groupInfo.getType();
                // For CUSTOM groups the calls below set visibility again when the mute rule above
                // did not hide the buttons.
                if(groupType==GroupInfo.GroupType.CUSTOM){
                    setNoticeButtonVisibleIfManagerOnlyEnabled(groupInfo);
                    // The server fetch runs after the cached check, so when its answer arrives,
                    // the server's copy of the manager-only setting decides the final visibility.
                    syncGroupInfoFromServer();
                }
            }
        });
    }

    private void syncGroupInfoFromServer() {
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo result) {
                setNoticeButtonVisibleIfManagerOnlyEnabled(result);
            }

        });
    }


    /**
     * 只有管理员能设置公告
     */
    private void setNoticeButtonVisibleIfManagerOnlyEnabled(GroupInfo groupInfo) {
        // The manager, matched against CacheTask's user id, always sees both controls. Any other
        // member sees them only while checkIfManagerOnlyEnabled returns false for this group.
        if (!groupInfo.getManagerId().equals(CacheTask.getInstance().getUserId())) {
            if (GroupTask.getInstance().checkIfManagerOnlyEnabled(groupInfo)) {
                rightText.setVisibility(View.GONE);
                btnReEdit.setVisibility(View.GONE);
            } else {
                rightText.setVisibility(View.VISIBLE);
                btnReEdit.setVisibility(View.VISIBLE);
            }
        } else {
            rightText.setVisibility(View.VISIBLE);
            btnReEdit.setVisibility(View.VISIBLE);
        }

    }

    private void initGroupNotice() {
        // The local copy is drawn first so the screen has content without waiting for the network.
        GroupNoticeInfo groupNoticeInfo = GroupTask.getInstance().getGroupNoticeFromDb(groupId);
        if (groupNoticeInfo == null) {
            setEmptyStatus();
        } else {
            setNoticeStatus(groupNoticeInfo);
        }
        // This runs even when the cache had a notice, so a stale cached copy is replaced once the
        // server answers.
        updateNoticeFromServer();
    }

    private void updateNoticeFromServer() {
        GroupTask.getInstance().getGroupNotice(groupId, new SimpleResultCallback<GroupNoticeInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupNoticeInfo result) {
                setNoticeStatus(result);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errCode) {
                super.onFailOnUiThread(errCode);
                // Other failure codes leave whatever is on screen, such as the cached notice,
                // unchanged.
                if (RceErrorCode.GROUP_NOTICE_NOT_FOUND.equals(errCode)) {
                    setEmptyStatus();
                }
            }
        });
    }

    private void setEmptyStatus() {
        linearEmpty.setVisibility(View.VISIBLE);
        linearNoticeContainer.setVisibility(View.GONE);
        // The click listener is replaced on every state change, so rightText only ever runs the
        // action of the state last drawn.
        rightText.setText(getString(R.string.rce_group_notice_create));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(GroupNoticeActivity.this, GroupNoticeEditActivity.class);
                data.putExtra(Const.GROUP_ID, groupId);
                startActivityForResult(data, IntentRequestCode.CREATE_GROUP_NOTICE);
            }
        });
    }

    private void setNoticeStatus(GroupNoticeInfo groupNoticeInfo) {
        linearEmpty.setVisibility(View.GONE);
        linearNoticeContainer.setVisibility(View.VISIBLE);
        // The creator's name and avatar are filled in asynchronously, while the time and content
        // below are set immediately.
        UserTask.getInstance().getStaffInfo(groupNoticeInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo result) {
                tvName.setText(GroupTask.getInstance().getDisplayName(groupId,result.getUserId(),result.getName()));
                ivAvatar.setAvatar(result.getUserId(),result.getName(),R.drawable.rc_default_portrait);
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The create time is passed to Date as epoch milliseconds and formatted in the device's
        // default time zone.
        tvPublishTime.setText(format.format(new Date(groupNoticeInfo.getCreateTime())));
        tvNoticeContent.setText(groupNoticeInfo.getContent());
        btnReEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(GroupNoticeActivity.this, GroupNoticeEditActivity.class);
                data.putExtra(Const.GROUP_ID, groupId);
                // The text currently shown is handed to the editor as its starting content.
                data.putExtra(Const.GROUP_NOTICE, tvNoticeContent.getText().toString());
                // This uses the same request code as creating a notice, so onActivityResult
                // handles a re-edit and a create alike.
                startActivityForResult(data, IntentRequestCode.CREATE_GROUP_NOTICE);
            }

        });

        rightText.setText(getString(R.string.rce_group_notice_clear));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens only after the user confirms in the dialog.
                GeneralDialog generalDialog = new GeneralDialog(GroupNoticeActivity.this, getString(R.string.rce_group_confirm_clear_notice));
                generalDialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        clearNotice();
                    }
                });
                generalDialog.show();
            }

        });


    }

    private void clearNotice() {
        // When the device is offline, no server call is made and only a toast is shown.
        if (!Utils.isNetWorkAvailable(GroupNoticeActivity.this)) {
            Toast.makeText(GroupNoticeActivity.this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
            return;
        }
        GroupTask.getInstance().clearGroupNotice(groupId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(GroupNoticeActivity.this, getString(R.string.rce_group_notice_clear_success), Toast.LENGTH_SHORT).show();
                // After a successful clear, the screen switches to the empty state locally without
                // fetching from the server again.
                setEmptyStatus();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errCode) {
                super.onFalseOnUiThread(errCode);
                // The manager-only error gets its own message, and every other failure shows the
                // generic clear-failed text.
                if(RceErrorCode.GROUP_OPERATION_MANAGER_ONLY.equals(errCode)){
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.rce_group_manager_only_operate_notice), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.rce_group_notice_clear_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void initView() {
        linearEmpty = (LinearLayout) findViewById(R.id.linear_group_notice_empty);
        linearNoticeContainer = (LinearLayout) findViewById(R.id.rce_group_notice_container);
        btnReEdit = (Button) findViewById(R.id.btn_group_notice_reedit);
        ivAvatar = (AsyncImageView) findViewById(R.id.rce_group_notice_portrait);
        tvName = (TextView) findViewById(R.id.rce_group_notice_name);
        tvPublishTime = (TextView) findViewById(R.id.rce_group_notice_time);
        tvNoticeContent = (TextView) findViewById(R.id.rce_group_notice_content);
        // ScrollingMovementMethod lets long notice content scroll inside the TextView itself.
        tvNoticeContent.setMovementMethod(new ScrollingMovementMethod());//设置滚动

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_group);
        final TextView tvTitle = (TextView) actionBarView.findViewById(R.id.tv_nav_group_title);
        tvTitle.setText(getString(R.string.rce_group_notice));
        actionBarView.findViewById(R.id.imgbtn_nav_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText = (TextView) actionBarView.findViewById(R.id.tv_right_text);
        // The initial "create" label matches the empty state until a notice is drawn.
        rightText.setText(getString(R.string.rce_group_notice_create));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns RESULT_OK only after a successful publish, and this screen then
        // finishes instead of reloading the notice.
        if (requestCode == IntentRequestCode.CREATE_GROUP_NOTICE && resultCode == RESULT_OK) {
            this.finish();
        }

    }
}
