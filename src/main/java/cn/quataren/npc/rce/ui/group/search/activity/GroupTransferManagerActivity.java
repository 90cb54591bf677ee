/*
 * Lets the user pick another group member to become the new group owner. On creation it starts two
 * fetches, one for the group info and one for the member list. Each success callback stores its
 * result and calls isDataReady, so the screen is filled only once both have arrived. Tapping a
 * member other than the current user opens a confirmation dialog. Confirming checks the network
 * and sends the transfer request; on success the activity returns RESULT_OK with a flag extra and
 * finishes.
 */
package cn.quataren.npc.rce.ui.group.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.widget.rce.GeneralDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import java.util.List;

public class GroupTransferManagerActivity extends GroupMemberListActivity {

    private String title;
    private GroupInfo mGroupInfoTemp;
    private List<GroupMemberInfo> memberTemp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before updateActionBar runs, because the override below ignores its
        // title argument and passes this field instead.
        title = getString(R.string.rce_group_choose_new_owner);
        updateActionBar(false, null, null, title);

        initData();
    }

    private void initData() {
        GroupTask.getInstance().getGroupInfo(getTargetId(), new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo result) {
                mGroupInfoTemp = result;
                isDataReady();
            }
        });
        GroupTask.getInstance().getGroupMemberList(getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> result) {
                memberTemp = result;
                isDataReady();
            }
        });
    }

    /**
     * Called from both fetch callbacks on the UI thread, in either order. It proceeds only when
     * both fields are non-null, so whichever success arrives second triggers onDataReady.
     */
    private void isDataReady() {
        if (mGroupInfoTemp != null && memberTemp != null) {
            // Drops the current user from the member list so they cannot be chosen as their own
            // successor. The break right after remove ends the for-each loop on the list it just
            // modified, which the loop must not continue iterating.
            for (GroupMemberInfo member : memberTemp) {
                if (IMTask.IMKitApi.getCurrentUserId().equals(member.getMemberId())) {
                    memberTemp.remove(member);
                    break;
                }
            }
            onDataReady(mGroupInfoTemp, memberTemp);
        }
    }

    @Override
    public void onGroupMemberItemClick(String memberId) {
        final GroupMemberInfo memberInfo = getGroupMemberInfo(memberId);
        // Taps on the current user's own entry do nothing and open no dialog.
        if (!CacheTask.getInstance().getUserId().equals(memberInfo.getMemberId())) {
            // The prompt is the confirm format string filled with the member's display name in
            // this group, which GroupTask resolves from the member id and name.
            GeneralDialog dialog = new GeneralDialog(
                    GroupTransferManagerActivity.this,
                    String.format(getString(R.string.rce_group_owner_transfer_confirm),
                            GroupTask.getInstance().getDisplayName(getTargetId(), memberInfo.getMemberId(), memberInfo.getName())));
            dialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    transferGroupOwner(memberInfo.getMemberId());
                }
            });
            dialog.show();
        }
    }

    private void transferGroupOwner(String newOwnerId) {
        // Without a network connection no request is sent; only a toast appears and the activity
        // stays open.
        if (!Utils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
        } else {
            GroupTask.getInstance().transferGroupManager(getTargetId(), newOwnerId, new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    Toast.makeText(
                            GroupTransferManagerActivity.this,
                            getString(R.string.rce_group_owner_transfer_success),
                            Toast.LENGTH_SHORT).show();
                    // The caller receives RESULT_OK with the boolean extra
                    // group_owner_transfer_success set to true.
                    Intent intent = new Intent();
                    intent.putExtra("group_owner_transfer_success", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFalseOnUiThread(RceErrorCode errorCode) {
                    // On failure only a toast is shown and the activity stays open, so another
                    // member can be chosen.
                    super.onFalseOnUiThread(errorCode);
                    Toast.makeText(
                            GroupTransferManagerActivity.this,
                            getString(R.string.rce_group_owner_transfer_fail),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Whatever title a caller passes, the bar shows the new-owner prompt held in the title field.
     */
    @Override
    public void updateActionBar(boolean showSearchEditText, String searchKeyword, String searchHint, String title) {
        super.updateActionBar(showSearchEditText, searchKeyword, searchHint, this.title);
    }
}
