/*
 * Shows the details screen of a one-to-one chat: the partner's name and avatar, plus entries for
 * message search, image browsing and turning the chat into a group. The name starts from the
 * intent and is then replaced by an asynchronous staff lookup and by alias and staff-update
 * events, which arrive over EventBus between the registration at the end of onCreate and
 * onDestroy. Turning the chat into a group takes two results in a row: the picker returns ids
 * under CHAT_PRIVATE_TO_GROUP, and addMember then opens SetGroupInfoActivity under
 * CHAT_GROUP_CREATE. When that result arrives, the group chat opens and this screen finishes with
 * RESULT_OK. targetId and conversationType are inherited from ChatDetailActivity.
 */
package cn.quataren.npc.rce.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.picker.portal.SimpleContactMultiPickActivity;
import cn.quataren.npc.rce.ui.group.ConversationMessageSearchActivity;
import cn.quataren.npc.rce.ui.group.SetGroupInfoActivity;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPreviewActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.widget.rce.ListItemTextView;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;

public class PrivateChatDetailActivity extends ChatDetailActivity {

    TextView userNameTextView;

    AsyncImageView portraitImageView;

    private StaffInfo staffInfo;

    private String portraitUri;

    private String userName;
    private String originalName;
    private ListItemTextView addMemberItem;
    private View addMemberItemDivider;
    private TextView tvDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_private_chat_detail);

        Intent intent = getIntent();
        userNameTextView = (TextView) findViewById(R.id.tv_user_name);
        // This name comes from the intent and may be null. It stays the shown name only until the
        // staff lookup or an alias event replaces it.
        userName = intent.getStringExtra(Const.NAME);
        userNameTextView.setText(userName);

        portraitImageView = (AsyncImageView) findViewById(R.id.userPortrait);
        addMemberItem = (ListItemTextView) findViewById(R.id.liv_add_member);
        addMemberItemDivider = findViewById(R.id.divider_add_member);
        tvDetail = (TextView) findViewById(R.id.tv_detail);

        // The callback runs on the UI thread whenever the lookup completes. A non-null staff
        // record overwrites the name and avatar, including any set by the robot branch below.
        UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staff) {
                if (staff != null) {
                    staffInfo = staff;
                    // This is kept so that clearing the alias can restore the real name. Later
                    // StaffInfoUpdateEvents do not change it.
                    originalName = staffInfo.getName();
                    updateStaffPortrait(staffInfo);
                    // hide "add member" when access to this staff is not granted
                    if (!IAM.granted(staffInfo.getUserId(), staffInfo.isExecutive())) {
                        addMemberItem.setVisibility(View.GONE);
                        addMemberItemDivider.setVisibility(View.GONE);
                    }
                }
            }
        });

        // For the file-transfer robot the screen hides "add member", shows the detail text, and
        // draws the avatar from the locally stored robot record.
        if (targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
            UserBasicInfo userBasicInfo = UserTask.getInstance().getRobotUserInfoFromDb(targetId);
            addMemberItem.setVisibility(View.GONE);
            addMemberItemDivider.setVisibility(View.GONE);
            tvDetail.setVisibility(View.VISIBLE);
            // With no portrait URL, the avatar is generated from the robot's id and name, with the
            // robot drawable as its default image.
            if (TextUtils.isEmpty(userBasicInfo.getPortraitUrl())) {
                portraitImageView.setAvatar(userBasicInfo.getId(), userBasicInfo.getName(), R.drawable.common_file_robot);
            } else {
                portraitImageView.setAvatar(userBasicInfo.getPortraitUrl(), R.drawable.common_file_robot);
            }
        }

        initCommonView();

        portraitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The robot has no user profile, so tapping its avatar does nothing.
                if (!targetId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                    UserInfoActivity.startActiviy(PrivateChatDetailActivity.this, targetId, "");
                }
            }
        });

        addMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partner's id goes to the picker in a list. The picked ids come back in
                // onActivityResult under CHAT_PRIVATE_TO_GROUP.
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(targetId);
                SimpleContactMultiPickActivity.startPickForResult(PrivateChatDetailActivity.this, IntentRequestCode.CHAT_PRIVATE_TO_GROUP, null, ids, 3000, 0, "TODO");
            }
        });

        findViewById(R.id.itv_msg_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateChatDetailActivity.this, ConversationMessageSearchActivity.class);
                // The search screen reads these three extras by key. The title is the current
                // userName, so an alias set earlier is passed on.
                intent.putExtra("conversationType", conversationType.getValue());
                intent.putExtra("conversationId", targetId);
                intent.putExtra("conversationTitle", userName);
                startActivity(intent);
            }
        });

        findViewById(R.id.itv_msg_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                // When this returns false, nothing opens, and the user has to tap again once the
                // permission is granted.
                boolean isGrained = PermissionCheckUtil.requestPermissions(PrivateChatDetailActivity.this, permissions);
                if (isGrained) {
                    Intent intent = new Intent(PrivateChatDetailActivity.this, ConversationPicturesPreviewActivity.class);
                    intent.putExtra("target_id",targetId);
                    intent.putExtra("conversation_type",conversationType.getValue());
                    startActivity(intent);
                }
            }
        });

        // Registration comes after every view is bound, because the event handlers write to
        // userNameTextView and the portrait.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }

    /**
     * A non-empty alias becomes the shown name and the title passed to message search. An empty
     * alias restores the name saved from the first staff lookup, or the intent name when none was saved.
     */
    public void onEventMainThread(Event.AliasChangedEvent event) {
        String alias = event.getAlias();
        if (!TextUtils.isEmpty(alias)) {
            userName = alias;
            userNameTextView.setText(userName);
        } else {
            userName = originalName != null ? originalName : getIntent().getStringExtra(Const.NAME);
            userNameTextView.setText(userName);
        }
    }

    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        // Updates for other users are ignored. A match refreshes the name and avatar through
        // updateStaffPortrait.
        if (targetId.equals(event.getStaffInfo().getUserId())) {
            staffInfo = event.getStaffInfo();
            updateStaffPortrait(staffInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are passed to the superclass untouched.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case IntentRequestCode.CHAT_GROUP_CREATE:
                // This local targetId shadows the field: it is the id of the new group from
                // SetGroupInfoActivity. When it is null, no chat opens, but the screen still
                // finishes with RESULT_OK.
                String targetId = data.getStringExtra(Const.TARGET_ID);
                String name = data.getStringExtra(Const.NAME);
                if (targetId != null) {
                    IMTask.IMKitApi.startGroupChat(this, targetId, name);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case IntentRequestCode.CHAT_PRIVATE_TO_GROUP:
                // The picker returns the chosen staff ids under the "pickedIds" extra.
                ArrayList<String> staffIds = data.getStringArrayListExtra("pickedIds");
                addMember(staffIds);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateStaffPortrait(StaffInfo staffInfo) {
        // An alias takes priority over the real name. For example, name "Li" with alias "Boss"
        // shows "Boss".
        userName = staffInfo.getName();
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            userName = staffInfo.getAlias();
        }
        userNameTextView.setText(userName);
        portraitUri = staffInfo.getPortraitUrl();
        // An empty URL gives a generated avatar built from the user id and the real name, not the
        // alias, with rc_default_portrait as its default.
        if (TextUtils.isEmpty(portraitUri)) {
            portraitImageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
        } else {
            portraitImageView.setAvatar(Uri.parse(portraitUri));
        }
    }

    private void addMember(ArrayList<String> staffIds) {
        // A null or empty pick starts no group creation.
        if (staffIds == null || staffIds.size() < 1) {
            return;
        }

        // The partner is appended to the picked list so the new group includes them. The list from
        // the result intent is modified in place.
        staffIds.add(targetId);
        Intent intent = new Intent(this, SetGroupInfoActivity.class);
        intent.putStringArrayListExtra("groupMembers", staffIds);
        startActivityForResult(intent, IntentRequestCode.CHAT_GROUP_CREATE);
    }
}
