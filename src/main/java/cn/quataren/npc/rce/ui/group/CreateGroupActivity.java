/*
 * Turns the picked contacts into either a private chat or a new group. The picked ids plus the
 * current user go to createGroup. With exactly two people it opens a private chat with the other
 * person; with more it launches SetGroupInfoActivity for a result. When that screen returns
 * RESULT_OK, the new group conversation opens and this flow closes.
 */
package cn.quataren.npc.rce.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends ContactMultiPickActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPickStaffOverMaxLimit(int toCheckCount) {
        Toast.makeText(this, getString(R.string.rce_group_member_maximum), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        ArrayList<String> groupUsers = new ArrayList<>();

        groupUsers.addAll(checkedStaffIds);
        // The current user is added only if not already picked. Picking only yourself gives a size
        // of 1, which createGroup ignores, and picking one other person gives 2, which opens a
        // private chat.
        if (!groupUsers.contains(IMTask.IMKitApi.getCurrentUserId())) {
            groupUsers.add(IMTask.IMKitApi.getCurrentUserId());
        }
        createGroup(groupUsers);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentRequestCode.CHAT_GROUP_CREATE:
                    String groupId = data.getStringExtra(Const.TARGET_ID);
                    String groupName = data.getStringExtra(Const.NAME);
                    RongIM.getInstance().startConversation(CreateGroupActivity.this, Conversation.ConversationType.GROUP, groupId, groupName);
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity, so the picker flow does not stay behind the new
                    // conversation.
                    finishAffinity();
                    finish();
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else{
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void createGroup(ArrayList<String> groupUsers) {
        // Null or one-member lists do nothing.
        if (groupUsers == null || groupUsers.size() <= 1) {
            return;
        }

        // Two members means a private chat with the other person
        if (groupUsers.size() == 2) {
            // Picks whichever entry is not the current staff member's user id. For example, [me,
            // bob] and [bob, me] both give bob.
            String targetId = groupUsers.get(0);
            if (targetId.equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                targetId = groupUsers.get(1);
            }
            UserTask.getInstance().getStaffInfo(targetId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    String title;
                    // A non-empty alias is preferred over the real name as the chat title.
                    if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                        title = staffInfo.getAlias();
                    }
                    else{
                        title = staffInfo.getName();
                    }
                    IMTask.IMKitApi.startPrivateChat(CreateGroupActivity.this, staffInfo.getUserId(), title);
                    // Only the success path is overridden, so a failed lookup leaves the picker
                    // open.
                    finish();
                }
            });
        }
        else{
            Intent intent = new Intent(this,SetGroupInfoActivity.class);
            // The full list, including the current user, is sent under "groupMembers". The reply
            // arrives in onActivityResult under CHAT_GROUP_CREATE.
            intent.putStringArrayListExtra("groupMembers",groupUsers);
            startActivityForResult(intent,IntentRequestCode.CHAT_GROUP_CREATE);
        }

    }
}
