/*
 * Lets the user pick contacts and then forwards one message, or a list of messages, to them and to
 * any conversations the caller preselected. onCreate lowers the intent's "limit" extra by the
 * number of preselected non-private conversations before the base picker starts, then reads the
 * forward settings and marks preselected private contacts as checked in the shared PickManager.
 * Confirming loads StaffInfo for the checked ids and opens a ForwardMessageDialog; its positive
 * button sends each message through startForwardMessage, first creating a group when needed. Sends
 * of several messages or targets are spaced out on the background handler, and the screen finishes
 * once they are queued.
 */
package cn.quataren.npc.rce.ui.forward;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.IntentRequestCode;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.portal.ContactMultiPickActivity;
import cn.quataren.npc.rce.searchx.common.OnBackPressedListener;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForwardSelectContactActivity extends ContactMultiPickActivity {
    private static final String TAG = ForwardSelectContactActivity.class.getSimpleName();

    /**
     * Used here only as the number shown in the over-limit toast; it is not what sets the "limit"
     * extra.
     */
    private static final int DEFAULT_MAX_FORWARD_COUNT = 10;

    /**
     * Spacing in milliseconds between queued sends, e.g. three messages posted at 0, 300 and 600
     * ms.
     */
    private static final int TIME_DELAY = 300;

    /**
     * True sends forwardMessage, false sends each entry of forwardMessages; reads as true when the
     * extra is absent.
     */
    private boolean isSingleForward;
    private Message forwardMessage;
    /**
     * Replaced in initialize by the intent's list, so FORWARD_MESSAGE_LIST must be supplied
     * whenever SINGLE_FORWARD is false, because every list path calls size() on it.
     */
    private ArrayList<Message> forwardMessages = new ArrayList<Message>();
    private String sendContactMsgUserName;
    /**
     * Chooses the dialog branch: true merges preselected conversations with picked contacts, false
     * decides only by how many staff ids were picked.
     */
    private boolean isMultiSelect;
    private ArrayList<SelectedContactInfo> selectedInfos; //预选群聊会话或人员

    /**
     * Number of preselected non-private conversations, counted in initialize and shown by
     * updateCountView.
     */
    private int groupCount = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the intent already carries the reduced limit when the base
        // setup runs.
        reCalculateLimit();
        super.onCreate(savedInstanceState);
        initialize();
        // Registers onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Subtracts the preselected non-private conversations from the pick limit, e.g. limit 10 with
     * two groups and one private contact preselected gives 8. Private ones are left out because
     * initialize checks them as staff instead.
     */
    private void reCalculateLimit() {
        Intent intent = getIntent();
        int limit = intent.getIntExtra("limit", 0);
        //取已选入的群组数量
        int count = 0;
        selectedInfos = new ArrayList<>();
        if (intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null) {
            selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        }
        if (null != selectedInfos) {
            for (SelectedContactInfo info : selectedInfos) {
                if (info.getConversationType() != ConversationType.PRIVATE) {
                    count++;
                }
            }
        }
        // Written back into the same Intent object, so later getIntent() calls see the reduced
        // value.
        intent.putExtra("limit", limit - count);
    }

    private void initialize() {
        // Reset before reading the extra so the loop below gets an empty list when
        // SELECTED_CONTACTS is absent.
        selectedInfos = new ArrayList<>();
        Intent intent = getIntent();
        if (null != intent) {
            isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
            isMultiSelect = intent.getBooleanExtra(ForwardConst.IS_MULTI_SELECT, false);
            forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
            forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);
            if(intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS) != null) {
                selectedInfos = intent.getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
            }
        }
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null) {
            sendContactMsgUserName = staffInfo.getName();
        }

        // Private preselections are checked in PickManager so they appear picked and come back in
        // checkedStaffIds; every other type only increments groupCount.
        if(selectedInfos != null) {
            for(SelectedContactInfo info:selectedInfos) {
                if(info.getConversationType() == ConversationType.PRIVATE) {
                    PickManager.getInstance().checkStaff(info.getId(), true);
                } else {
                    groupCount++;
                }
            }
        }
    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        // Confirm does not send at once; it loads staff details and opens the confirmation dialog.
        forwardMessage(checkedStaffIds);
    }

    @Override
    protected void onPickSummaryViewClick() {
        super.onPickSummaryViewClick();
    }

    @Override
    protected void updateCountView() {
        // With groups preselected, the text is the checked-staff count followed by the group
        // count, e.g. 3 contacts plus 2 groups; otherwise the base text is kept.
        if(groupCount > 0) {
            countTextView.setText(getString(R.string.rce_selected_contacts_count, PickManager.getInstance().getCheckedStaffIds().size())
                    + getString(R.string.rce_selected_groups_count, groupCount));
        } else {
            super.updateCountView();
        }
    }

    @Override
    public void onBackClick() {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        boolean processed = false;
        // The fragment in the container gets the back press first and may consume it; only an
        // unconsumed press leaves the screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof OnBackPressedListener) {
            processed = ((OnBackPressedListener) fragment).onBackPressed();
        }
        if (!processed) {
            handleBack();
        }
    }

    /**
     * Returns the current checked staff ids under SELECTED_BACK with RESULT_BACK so the caller can
     * restore the selection.
     */
    private void handleBack() {
        ArrayList<String> contactList = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ForwardConst.SELECTED_BACK, contactList);
        setResult(IntentRequestCode.RESULT_BACK, intent);
        finish();
    }

    /**
     * Builds the dialog for the picked contacts; in multi-select mode it also covers preselected
     * conversations. The branch chosen sets the layout, title, avatar and positive action before
     * the shared show() at the end.
     */
    private void showForwardMessageDialog(final ArrayList<StaffInfo> contactList) {
        final ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        float size = getResources().getDimension(R.dimen.rce_dimen_size_75);
        int count;
        // Caps how many contacts feed the combined avatar: 5 contacts give count 6 and all 5 are
        // used; 12 contacts give count 9 and the first 9 are used. Self is added on top in both
        // cases.
        if (contactList.size() > 8) {
            count = 9;
        } else {
            count = contactList.size() + 1;
        }
        final List<UserInfo> portraitUrls = new ArrayList<>();

        // Same order as contactList; it is the member list for a new group and the key for its
        // avatar.
        final List<String> selectedIds = new ArrayList<>();
        for (StaffInfo staffInfo : contactList) {
            selectedIds.add(staffInfo.getUserId());
        }
        final List<SelectedContactInfo> forwardInfos = new ArrayList<>();
        // A preselected conversation is kept only when IAM.granted returns false for its id and
        // executive flag.
        if(selectedInfos != null) {
            for(SelectedContactInfo info:selectedInfos) {
                if(!IAM.granted(info.getId(), info.isExecutive())) {
                    forwardInfos.add(info);
                }
            }
        }
        // Picked contacts become PRIVATE entries, skipped when the same user is already a private
        // preselection, so nobody gets a message twice.
        for(StaffInfo info:contactList) {
            SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
            selectedContactInfo.setConversationType(ConversationType.PRIVATE);
            selectedContactInfo.setName(info.getName());
            selectedContactInfo.setPortraitUrl(info.getPortraitUrl());
            selectedContactInfo.setId(info.getUserId());
            if(!containsPrivateContact(forwardInfos, info.getUserId())) {
                forwardInfos.add(selectedContactInfo);
            }
        }

        if(isMultiSelect) {
            // Exactly one target uses the simpler single-target dialog instead of the list layout.
            if(forwardInfos.size() == 1) {
                showSingleForwardDialog(forwardInfos.get(0), dialog);
            } else {
                dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                dialog.setTitle(getString(R.string.rce_multi_selected_contact_title));
                dialog.setSelectedContactInfoList(forwardInfos);
                dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Indexes the targets so each one's sends start later than the previous
                        // target's.
                        int count = 0;
                        for (final SelectedContactInfo info : forwardInfos) {
                            final ConversationType conversationType = info.getConversationType();
                            // Single message: target k is sent at k * 300 ms.
                            if (isSingleForward) {
                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startForwardMessage(info.getId(), conversationType, forwardMessage);
                                    }
                                }, count * TIME_DELAY);
                                count++;
                            } else {
                                // Target k's batch starts at size * 300 * k ms and each message i
                                // runs 300 * i ms after that, so batches do not overlap. With 3
                                // messages and 2 targets, sends run at 0, 300, 600 and then 900,
                                // 1200, 1500.
                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < forwardMessages.size(); i++) {
                                            final int finalI = i;
                                            TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startForwardMessage(info.getId(), conversationType, forwardMessages.get(finalI));
                                                }
                                            }, i * TIME_DELAY);
                                        }
                                    }
                                }, forwardMessages.size() * TIME_DELAY * count);
                                count++;
                            }
                        }
                        // The toast and finish happen right after queuing, before the delayed
                        // sends have run.
                        Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_forward__message_success), Toast.LENGTH_SHORT).show();
                        setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                });
            }
        } else {
            // The two-id branch below treats two ids as the current user plus one other, so more
            // than two means a new group with the current user and at least two others.
            if (selectedIds.size() > 2) {
                dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                dialog.setTitle(getString(R.string.rce_selected_contact_title));
                StringBuilder dialogContent = new StringBuilder();
                for (int i = 0; i < count && i < contactList.size(); i++) {
                    StaffInfo contactInfo = contactList.get(i);
                    Uri uri = TextUtils.isEmpty(contactInfo.getPortraitUrl()) ? null : Uri.parse(contactInfo.getPortraitUrl());
                    UserInfo userInfo = new UserInfo(contactInfo.getUserId(), contactInfo.getName(), uri);
                    portraitUrls.add(userInfo);
                }
                // Name is built from the picked contacts, and the dialog shows it with the member
                // count appended.
                final String groupName = generateDefaultGroupName(contactList);
                dialogContent.append(groupName);
                dialogContent.append(getString(R.string.rce_counts, contactList.size()));
                dialog.setName(dialogContent.toString());
                // The cached own StaffInfo must be present here, since its portrait URL and ids
                // are read without a check.
                StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
                String url = staffInfo.getPortraitUrl();
                UserInfo selfInfo;
                UserInfo userInfo = selfInfo = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), url != null ? Uri.parse(url) : null);
                // Self goes first in the avatar list ahead of the picked contacts.
                portraitUrls.add(0, userInfo);
                // The hash of the ordered member ids names the assembled avatar, so the same
                // member list gives the same name.
                String name = Utils.shortMD5(selectedIds);
                PortraitUtils.getInstance().assembleAvatar(name, (int) size, new PortraitUtils.CreatePortraitCallback() {
                    @Override
                    public void onCreated(final Bitmap bitmap, final File fileUri) {
                        // Posted to the UI handler so the bitmap is set on the main thread
                        // whatever thread delivers the callback.
                        TaskManager.getInstance().getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        RceLog.e(TAG, "createPortrait error");
                    }
                }, portraitUrls);
                dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // The group is created only on confirm; the forward then targets the
                        // returned group id.
                        GroupTask.getInstance().createGroup(groupName, "", selectedIds, new SimpleResultCallback<String>() {
                            @Override
                            public void onSuccessOnUiThread(String groupId) {
                                if (isSingleForward) {
                                    // With no single message nothing is sent, yet the success
                                    // toast and result still follow.
                                    if (null != forwardMessage) {
                                        startForwardMessage(groupId, ConversationType.GROUP, forwardMessage);
                                    }
                                } else {
                                    for (int i = 0; i < forwardMessages.size(); i++) {
                                        final int finalI = i;
                                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startForwardMessage(groupId, ConversationType.GROUP, forwardMessages.get(finalI));
                                            }
                                        }, i * TIME_DELAY);
                                    }
                                }
                                Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_forward__message_success), Toast.LENGTH_SHORT).show();
                                setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                                finish();
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode errorCode) {
                                // On failure only the base handling runs; the activity is not
                                // finished, so the user stays on the picker.
                                super.onFailOnUiThread(errorCode);
                            }
                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        dialog.dismiss();
                    }
                });
            } else if (selectedIds.size() == 2) {
                dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
                dialog.setTitle(getString(R.string.rce_selected_contact_title));
                StaffInfo staffInfo = null;
                // Keeps the last contact whose id differs from the current user's.
                for (StaffInfo info : contactList) {
                    if (!CacheTask.getInstance().getUserId().equals(info.getUserId())) {
                        staffInfo = info;
                    }
                }
                // When every contact is the current user, this returns before show(), so no dialog
                // appears.
                if (staffInfo == null) {
                    return;
                }
                dialog.setName(staffInfo.getName());
                // An empty portrait URL is replaced with an avatar generated from the name and
                // user id.
                dialog.setPortraitUri(TextUtils.isEmpty(staffInfo.getPortraitUrl())
                        ? DefaultPortraitGenerate.generateDefaultAvatar(staffInfo.getName(), staffInfo.getUserId()) : staffInfo.getPortraitUrl());
                dialog.setDefaultPortraitIcon(R.drawable.rce_default_portrait);
                final StaffInfo finalStaffInfo = staffInfo;
                dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        if (isSingleForward) {
                            if (null != forwardMessage) {
                                startForwardMessage(finalStaffInfo.getUserId(), ConversationType.PRIVATE, forwardMessage);
                            }
                        } else {
                            for (int i = 0; i < forwardMessages.size(); i++) {
                                final int finalI = i;
                                TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startForwardMessage(finalStaffInfo.getUserId(), ConversationType.PRIVATE, forwardMessages.get(finalI));
                                    }
                                }, i * TIME_DELAY);
                            }
                        }
                        Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_forward__message_success), Toast.LENGTH_SHORT).show();
                        setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        dialog.dismiss();
                    }
                });
            }
        }
        dialog.show();
    }

    @Override
    public void onPickStaffOverMaxLimit(int toCheckCount) {
        Toast.makeText(this, getString(R.string.rce_forward_message_exceed_max_limit, DEFAULT_MAX_FORWARD_COUNT), Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins contact names with "、" into at most 10 characters. Names that are empty or longer than
     * 10 are skipped. Example: "Alice", "Bob", "Carol" gives "Alice、" (6), then 6 + 3 ≤ 10 gives
     * "Alice、Bob、" (10), which stops the loop and trims to "Alice、Bob". The result is empty when
     * every name is skipped.
     */
    private String generateDefaultGroupName(ArrayList<StaffInfo> contact) {
        String groupName = "";
        for (StaffInfo contactInfo : contact) {
            if (TextUtils.isEmpty(contactInfo.getName()) || contactInfo.getName().length() > 10) {
                continue;
            }

            // The check leaves out the separator, so the string can reach 11 characters with its
            // trailing "、"; trimming that brings it back to at most 10.
            if (groupName.length() + contactInfo.getName().length() > 10) {
                break;
            }

            groupName = groupName + contactInfo.getName() + "、";

            if (groupName.length() >= 10) {
                break;
            }
        }

        // Only the last separator is removed; when the name is empty there is nothing to trim.
        if (groupName.endsWith("、")) {
            groupName = groupName.substring(0, groupName.length() - 1);
        }

        return groupName;
    }

    /**
     * Wraps the existing content in a new Message addressed to the target. Location content uses
     * the location call; image content with no remote URI uses the image call; everything else,
     * including images that already have a remote URI, goes through the generic send. All
     * callbacks are null, so send results are not observed here.
     */
    private void startForwardMessage(String id, ConversationType type, Message message) {
        MessageContent messageContent = message.getContent();

        if (messageContent != null && messageContent instanceof LocationMessage) {
            Message newMessage = Message.obtain(id, type, messageContent);
            IMTask.IMKitApi.sendLocationMessage(newMessage, null, null, null);
        } else {
            Message newMessage = Message.obtain(id, type, messageContent);
            if (messageContent != null && messageContent instanceof ImageMessage && ((ImageMessage) messageContent).getRemoteUri() == null) {
                IMTask.IMKitApi.sendImageMessage(newMessage, null, null, (RongIMClient.SendImageMessageCallback) null);
            } else {
                IMTask.IMKitApi.sendMessage(newMessage, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any remote recall event closes the screen. Single-message mode finishes without setting a
     * result, while list mode reports FORWARD_RECALL_BACK.
     */
    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        if (isSingleForward) {
            finish();
        } else {
            setResult(IntentRequestCode.FORWARD_RECALL_BACK);
            finish();
        }
    }

    private void forwardMessage(List<String> selectList) {
        // Only success is handled. The result is cast to ArrayList, so the staff list it returns
        // must be one.
        UserTask.getInstance().getStaffInfoList(selectList, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                showForwardMessageDialog((ArrayList<StaffInfo>) staffInfos);
            }
        });
    }

    /**
     * Matches only PRIVATE entries, so a group whose id equals a user id does not block that user.
     */
    private boolean containsPrivateContact(List<SelectedContactInfo> infos, String userId) {
        for (SelectedContactInfo item : infos) {
            if (item.getConversationType() == ConversationType.PRIVATE && TextUtils.equals(item.getId(), userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends to the one target using its own conversation type. Several messages are spaced 300 ms
     * apart, and the success toast here uses its own string.
     */
    private void showSingleForwardDialog(final SelectedContactInfo info, ForwardMessageDialog forwardMessageDialog) {
        forwardMessageDialog.setTitle(getString(R.string.rce_selected_contact_title));
        forwardMessageDialog.setName(info.getName());
        forwardMessageDialog.setPortraitUri(info.getPortraitUrl());
        forwardMessageDialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        forwardMessageDialog.setDefaultPortraitIcon(R.drawable.rc_default_portrait);
        forwardMessageDialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                if (isSingleForward) {
                    startForwardMessage(info.getId(), info.getConversationType(), forwardMessage);
                } else {
                    for (int i = 0; i < forwardMessages.size(); i++) {
                        final int finalI = i;
                        TaskManager.getInstance().getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startForwardMessage(info.getId(), info.getConversationType(), forwardMessages.get(finalI));
                            }
                        }, i * TIME_DELAY);
                    }
                }
                Toast.makeText(ForwardSelectContactActivity.this, getString(R.string.rce_select_forward_message_success), Toast.LENGTH_SHORT).show();
                setResult(IntentRequestCode.FORWARD_SUCCESS_RETURN);
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }
}
