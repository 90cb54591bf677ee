/*
 * Settings screen for one conversation, identified by the type and target id read from the launch
 * intent. initCommonView loads the pinned and muted state from ConversationTask and sets the two
 * switches. Only then does it attach listeners that send each change to the server first and copy
 * it into IMKit, setting the switch back when the server refuses. Clicks clear local and remote
 * history after confirmation, or open the file list or picture preview for the same conversation.
 */
package cn.quataren.npc.rce.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.file.FileListActivity;
import cn.quataren.npc.rce.ui.preview.ConversationPicturesPreviewActivity;
import cn.quataren.npc.widget.rce.ListItemSwitchButton;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.ConversationInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are set in onCreate after super.onCreate returns, so they are still null while
     * BaseActivity.onCreate runs, including during onCreateActionBar.
     */
    public Conversation.ConversationType conversationType;
    public String targetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        conversationType = Conversation.ConversationType.setValue(intent.getIntExtra(Const.CONVERSATION_TYPE, 0));
        targetId = intent.getStringExtra(Const.TARGET_ID);
    }

    /**
     * Overrides without calling super, so the inherited actionBar field stays null in this
     * activity; it only hides the option button and sets the title.
     */
    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_chat_title));
    }

    /**
     * Must run after a content layout containing these ids is set, since each findViewById result
     * is used without a null check.
     */
    public void initCommonView() {
        final ListItemSwitchButton topItem = (ListItemSwitchButton) findViewById(R.id.setChatTop);
        final ListItemSwitchButton notifyItem = (ListItemSwitchButton) findViewById(R.id.setChatNotifyState);
        findViewById(R.id.clearChatMessage).setOnClickListener(this);
        findViewById(R.id.itv_msg_file).setOnClickListener(this);
        findViewById(R.id.itv_msg_images).setOnClickListener(this);

        // The lookup is asynchronous; the switches keep their default state until one of the
        // UI-thread callbacks runs.
        ConversationTask.getInstance().getConversationInfo(conversationType, targetId, new SimpleResultCallback<ConversationInfo>(){
            @Override
            public void onSuccessOnUiThread(ConversationInfo result) {
                if(result != null) {

                    if (result.isTop()){
                        topItem.setCheckedImmediately(true);
                    }
                    if (result.isMute()){
                        notifyItem.setCheckedImmediately(true);
                    }
                }

                // 在设置初始状态之后再注册 onCheckedChanged 监听
                initSetChatToTop(topItem);
                initChatNotifyState(notifyItem);}

            // On failure the switches stay at their defaults, but listeners are still attached so
            // the user can change them.
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                initSetChatToTop(topItem);
                initChatNotifyState(notifyItem);
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    private void initSetChatToTop(final ListItemSwitchButton topItem) {
        topItem.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The server is changed first. Local IMKit state follows only when the server
                // reports true; otherwise the switch is set back.
                ConversationTask.getInstance().setConversationTop(conversationType, targetId, isChecked, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        setConversationToTop(isChecked);
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        // Reverting goes through resetSwitch, which detaches the listener first,
                        // so setting the switch back does not fire another server call; the
                        // listener is attached again right after. Example: pinning is turned on,
                        // the server answers false, the switch returns to off and no second
                        // request is sent.
                        resetSwitch(topItem, !isChecked);
                        initSetChatToTop(topItem);
                    }
                });
            }
        });
    }

    /**
     * Leaves the switch with no listener; callers must attach one again afterwards, as both revert
     * paths do.
     */
    private void resetSwitch(ListItemSwitchButton item, boolean checked) {
        item.setSwitchButtonChangedListener(null);
        item.setCheckedImmediately(checked);
    }

    private void setConversationToTop(boolean checked) {
        // Passes no callback, so the local IMKit result is not checked.
        IMTask.IMKitApi.setConversationToTop(conversationType, targetId, checked, null);
    }

    /**
     * Follows the same server-first and revert pattern as pinning, applied to the mute state.
     */
    private void initChatNotifyState(final ListItemSwitchButton notifyItem) {
        notifyItem.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                ConversationTask.getInstance().setConversationMuteStatus(conversationType, targetId, isChecked, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        setConversationDisturb(isChecked);
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        resetSwitch(notifyItem, !isChecked);
                        initChatNotifyState(notifyItem);
                    }
                });
            }
        });
    }

    private void setConversationDisturb(boolean checked) {
        // A checked switch maps to DO_NOT_DISTURB and an unchecked one to NOTIFY.
        IMTask.IMKitApi.setConversationNotificationStatus(conversationType, targetId, checked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearChatMessage:
                // The dialog has an empty title; only the positive button clears anything, and the
                // negative one does nothing.
                PromptDialog promptDialog = PromptDialog.newInstance(v.getContext(), "", getString(R.string.rce_clean_chat_message), getString(R.string.rce_clear));
                promptDialog.setPositiveTextColor(getResources().getColor(R.color.rce_prompt_dialog_warning_button_color));
                promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        IMTask.IMKitApi.clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // A false result shows no message; only onError shows the failure
                                // toast.
                                if (aBoolean){
                                    Toast.makeText(ChatDetailActivity.this, R.string.rce_clean_chat_message_success, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                Toast.makeText(ChatDetailActivity.this, getString(R.string.rce_clean_chat_message_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Runs right after the local clear is started, without waiting for its
                        // result, and removes remote history up to the current time; its outcome
                        // is ignored.
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(conversationType, targetId, System.currentTimeMillis(), null);
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }
                }).show();
                break;
            case R.id.itv_msg_file:
                Intent intent = new Intent(this, FileListActivity.class);
                intent.putExtra(Const.TARGET_ID, targetId);
                intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
                startActivity(intent);
                break;
            case R.id.itv_msg_images:
                Intent intent1 = new Intent(this, ConversationPicturesPreviewActivity.class);
                // The file list gets the Const keys, while the picture preview receives the
                // literal keys target_id and conversation_type; both get the type as its int
                // value.
                intent1.putExtra("target_id", targetId);
                intent1.putExtra("conversation_type", conversationType.getValue());
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the superclass handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
