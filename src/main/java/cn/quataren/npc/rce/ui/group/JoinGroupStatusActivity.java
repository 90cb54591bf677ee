/*
 * Shows a group reached through a join link or a scanned join result and lets the user join it.
 * onCreate takes the encoded join string from the intent, asks QRCodeManager for the group id and
 * sharer id, and loads the group from the server. A loaded, non-dismissed group fills the header,
 * sets mGroupInfo and isVerify, sets the button state through checkJoinStatus, and only then
 * attaches the click listener. A click fetches the group again and either shows a toast or calls
 * joinGroup. View changes from Callback results are posted to the UI handler, while the OnUiThread
 * callbacks change views directly.
 */
package cn.quataren.npc.rce.ui.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPagerActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.GroupJoinStatusInfo;
import cn.rongcloud.rce.lib.model.JoinInfo;

import com.google.gson.Gson;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class JoinGroupStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set when a join goes straight into the group chat, just before the screen
     * finishes.
     */
    public static final int JOIN_SUCCESS = 7;
    public static final String INTENT_JOIN_RESULT = "INTENT_JOIN_RESULT";
    private ImageView groupHeadView;
    private TextView findFailedView;
    private TextView groupNameView;
    private TextView groupMemberCount;
    private String groupId;
    private String sharerId;
    private Button statusButton;
    /**
     * True when the loaded group has VERIFY_ON; stays false until the first server answer arrives,
     * and decides both the button label and what a successful join does.
     */
    private boolean isVerify;
    private LinearLayout findSuccessView;
    /**
     * Set in the first onSuccess before checkJoinStatus runs; checkJoinStatus dereferences it.
     */
    private GroupInfo mGroupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_group_join_status_activity);
        initView();
        String str;
        if (getIntent().getData() != null && getIntent().getData().toString().startsWith("rce://group/join")) {
            String scheme = getIntent().getData().toString();
            str = "key=" + scheme;
        } else {
            str = getIntent().getStringExtra(INTENT_JOIN_RESULT);
        }
        // Missing or empty input closes the screen before any server call, so groupId and sharerId
        // are never used while null.
        if (TextUtils.isEmpty(str)) {
            finish();
            return;
        }
        groupId = QRCodeManager.getGroupIdByEncodeString(str);
        sharerId = QRCodeManager.getSharerIdByEncodeString(str);
        // Shows the cached portrait at once so the header is filled while the server request runs;
        // updateGroupPortrait may replace it later.
        ImageLoader.getInstance().displayImage(GroupPortraitCache.findPortrait(groupId), groupHeadView);
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo groupInfo) {
                mGroupInfo = groupInfo;
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A dismissed group gets the same failure view as an unknown one, and the
                        // click listener is never attached.
                        if (groupInfo.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                            findFailedView.setVisibility(View.VISIBLE);
                            findSuccessView.setVisibility(View.GONE);
                        } else {
                            isVerify = (GroupTask.GroupJoinVerify.VERIFY_ON == groupInfo.getJoinVerify());
                            updateGroupPortrait(groupInfo);
                            groupNameView.setText(groupInfo.getName());
                            groupMemberCount.setText(String.format(getString(R.string.rce_group_has_members), groupInfo.getMemberCnt().toString()));
                            checkJoinStatus();
                            // Attached last, so the button does nothing until a live group has
                            // been loaded.
                            statusButton.setOnClickListener(JoinGroupStatusActivity.this);
                        }
                    }
                });

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // Only GROUP_NOT_FOUND changes the screen; other errors leave the initial layout
                // with no click listener.
                if (RceErrorCode.GROUP_NOT_FOUND == errorCode) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            findFailedView.setVisibility(View.VISIBLE);
                            findSuccessView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        findFailedView = ((TextView) findViewById(R.id.rce_join_failed));
        findSuccessView = ((LinearLayout) findViewById(R.id.rce_join_success));
        groupHeadView = (ImageView) findViewById(R.id.rce_join_group_head);
        groupNameView = (TextView) findViewById(R.id.rce_join_group_name);
        groupMemberCount = ((TextView) findViewById(R.id.rce_join_group_number));
        statusButton = ((Button) findViewById(R.id.rce_join_status));
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rce_join_the_group));
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The group is fetched again on each click, so a dismissal or an invite-permission change
        // since the screen opened is seen before joining.
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo groupInfo) {
                // Three outcomes in order: a dismissed group gives a toast; an invite permission
                // level other than 7 with a sharer who is not the manager gives the managers-only
                // toast; anything else sends the join request.
                if (groupInfo.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_dismiss_group_prompt, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (groupInfo.getPermissionLevelForInviteMember() != 7
                        && !sharerId.equals(groupInfo.getManagerId())) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_group_manager_only_invite, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The join request carries JSON naming the sharer as operator with the SCANNER
                    // action type.
                    GroupTask.getInstance().joinGroup(groupId, getJoinInfoString(sharerId), new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            // With verification on, a link shared by anyone but the creator only
                            // files a request, so the button turns into the disabled applied
                            // state; otherwise the chat opens, JOIN_SUCCESS is set and the screen
                            // closes.
                            if (isVerify && !sharerId.equals(groupInfo.getCreatorId())) {
                                changeButton(false);
                            } else {
                                IMTask.IMKitApi.startGroupChat(JoinGroupStatusActivity.this, groupId, groupInfo.getName());
                                setResult(JOIN_SUCCESS, new Intent(JoinGroupStatusActivity.this, ConversationPicturesPagerActivity.class));
                                finish();
                            }
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            super.onFalseOnUiThread(errorCode);
                        }
                    });
                }
            }

            // Failures are shown to the user as a short message.
            @Override
            public void onFail(RceErrorCode errorCode) {
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_group_network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Picks the portrait in order: the server URL, then the cached portrait, then a generated one.
     * With an empty URL and no cache entry, the generated Uri is cached under groupId as a string
     * and then displayed.
     */
    private void updateGroupPortrait(final GroupInfo groupInfo) {
        String topGroupPortraitUrl = groupInfo.getPortraitUrl();
        if (TextUtils.isEmpty(topGroupPortraitUrl)) {
            if (!TextUtils.isEmpty(GroupPortraitCache.findPortrait(groupId))) {
                ImageLoader.getInstance().displayImage(GroupPortraitCache.findPortrait(groupId),
                        groupHeadView);
            } else {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri result) {
                        GroupPortraitCache.cachePortrait(groupId, result.toString());
                        String url = result.toString();
                        ImageLoader.getInstance().displayImage(url, groupHeadView);
                    }
                });
            }
        } else {
            ImageLoader.getInstance().displayImage(topGroupPortraitUrl, groupHeadView);
        }
    }

    /**
     * Sets the button from the first join-status entry: PENDING_APPROVAL disables it as applied,
     * and APPROVED leaves it as laid out. An empty list or any other status falls through to the
     * sharer check; a failed request enables the button with changeButton(true).
     */
    private void checkJoinStatus() {
        GroupTask.getInstance().getGroupJoinStatus(groupId, new Callback<List<GroupJoinStatusInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinStatusInfo> list) {
                if (list.size() > 0) {
                    GroupJoinApprovalInfo.GroupJoinApprovalStatus status = list.get(0).getReceiverStatus();
                    if (status.equals(GroupJoinApprovalInfo.GroupJoinApprovalStatus.PENDING_APPROVAL)) {
                        changeButton(false);
                        return;
                    } else if (status.equals(GroupJoinApprovalInfo.GroupJoinApprovalStatus.APPROVED)) {
                        return;
                    }
                }
                // A creator-shared link always shows the plain join label, even with verification
                // on, matching onClick, where such joins skip approval.
                if (sharerId.equals(mGroupInfo.getCreatorId())) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            statusButton.setText(R.string.rce_join_the_group);
                            statusButton.setEnabled(true);
                        }
                    });
                } else {
                    changeButton(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                changeButton(true);
            }
        });
    }

    /**
     * true enables the button, labelled apply when isVerify is set and join otherwise; false
     * disables it with the applied label. Posting to the UI handler lets any callback call it.
     */
    private void changeButton(final boolean enabled) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    statusButton.setEnabled(true);
                    if (isVerify) {
                        statusButton.setText(R.string.rce_join_group_apply);
                    } else {
                        statusButton.setText(R.string.rce_join_the_group);
                    }
                } else {
                    statusButton.setEnabled(false);
                    statusButton.setText(R.string.rce_join_group_applied);
                }
            }
        });
    }

    /**
     * Builds the operator payload for joinGroup by serializing a JoinInfo with Gson; for fromId
     * "u1" it holds operator "u1" and type SCANNER.
     */
    private String getJoinInfoString(String fromId) {
        JoinInfo joinInfo = new JoinInfo();
        joinInfo.setOperatorId(fromId);
        joinInfo.setType(JoinInfo.ActionType.SCANNER);
        return new Gson().toJson(joinInfo);
    }
}
