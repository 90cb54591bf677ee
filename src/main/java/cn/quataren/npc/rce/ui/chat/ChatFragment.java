/*
 * Extends the IM kit's conversation screen with quoted replies, a watermark background, plugin
 * edits, group history filtering and handling of dismissed groups. onCreateView inserts a
 * reference bar above the input extension and registers the fragment as a group observer.
 * onViewCreated adds a long-press "reference" action, and that action fills referenceMessage.
 * onSendToggleClick then sends either a plain text message with mentions or a ReferenceMessage
 * built from that quote, and clears it. Remote history for groups is paged through a shared
 * sent-time cursor, with some quit and kick notices dropped and deleted locally. onDestroy removes
 * the long-press action and the observer and resets the cursor.
 */
package cn.quataren.npc.rce.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.provider.RceMessageListAdapter;
import cn.quataren.npc.rce.reference.ReferenceMessage;
import cn.quataren.npc.rce.reference.ReferenceView;
import cn.quataren.npc.rce.ui.forward.ForwardClickActions;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as a GroupTask observer so that onDismissed can react when the open group is dismissed.
 */
public class ChatFragment extends ConversationFragment implements GroupTask.GroupActionObserver {
    private static final String TAG = "ChatFragment";

    private RceMessageListAdapter rceAdapter;
    private RelativeLayout containerView;
    private View mVoiceInputToggle;
    private ImageView mVoiceToggle;
    private Conversation.ConversationType conversationType;
    /**
     * -1 is the "no cursor" value, used until the first non-empty group response arrives and again
     * after onDestroy.
     */
    private long remoteHistoryMsgReqStartTime = -1; //start time of the next remote history request for groups
    private ReferenceView referenceView;
    /**
     * Non-null only while a quote is pending; onSendToggleClick checks it to choose between plain
     * text and a quoted reply.
     */
    private ReferenceMessage referenceMessage;
    private MessageItemLongClickAction clickActionReference;
    private RongExtension extension;
    private AutoRefreshListView autoRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the kit's root view is a RelativeLayout; the watermark and
        // setBackground both paint this view.
        containerView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        extension = (RongExtension) containerView.findViewById(R.id.rc_extension);
        mVoiceInputToggle = extension.findViewById(R.id.rc_audio_input_toggle);
        mVoiceToggle = (ImageView) extension.findViewById(R.id.rc_voice_toggle);

        View msgListView = findViewById(containerView, R.id.rc_layout_msg_list);
        autoRefreshListView = (AutoRefreshListView) findViewById(msgListView, R.id.rc_list);

        RelativeLayout relativeLayout = (RelativeLayout) extension.getParent();
        //Reference_View
        referenceView = new ReferenceView(getActivity());
        // addView without params gives the child RelativeLayout's default LayoutParams, which
        // makes the cast on the next line valid; index 1 places it just after the first child.
        relativeLayout.addView(referenceView, 1);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) referenceView.getLayoutParams();
        // Anchoring the bar above rc_extension keeps the quote directly over the input bar.
        rp.addRule(RelativeLayout.ABOVE, R.id.rc_extension);
        referenceView.setLayoutParams(rp);
        // Stays hidden until the long-press action stores a quote.
        referenceView.setVisibility(View.GONE);
        referenceView.setCancelListener(new ReferenceView.CancelListener() {
            @Override
            public void cancelClick() {
                if (referenceView != null) {
                    referenceView.clearReference();
                }
                // Clearing the message as well as the view makes the next send go out as plain
                // text.
                referenceMessage = null;
            }
        });

        // Paired with removeGroupActionObserver in onDestroy.
        GroupTask.getInstance().addGroupActionObserver(this);
        setMessageListWaterMark();

        extension.getInputEditText().setMinHeight(getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_36));

        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the "reference" item for the message long-press menu, together with the filter
        // that decides which messages offer it.
        clickActionReference = new MessageItemLongClickAction.Builder()
                .titleResId(R.string.rce_reference).
                        actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                            @Override
                            public boolean onMessageItemLongClick(Context context, final UIMessage message) {
                                // setMessageContent returns the quote to send, or null; on null
                                // nothing else happens, but the press still counts as handled.
                                referenceMessage = referenceView.setMessageContent(message);
                                if (referenceMessage != null) {
                                    if (extension != null) {
                                        extension.collapseExtension();
                                    }
                                    // A quote needs the text board, so if the audio toggle is
                                    // showing, the voice toggle is clicked to let the extension
                                    // switch modes itself.
                                    int visibility = mVoiceInputToggle.getVisibility();
                                    if (visibility == View.VISIBLE) {
                                        //click toggle button show voice to text input board
                                        mVoiceToggle.performClick();
                                    }
                                    // Delaying 200 ms on the view's handler runs the soft keyboard
                                    // and the bar reveal after the collapse and toggle above.
                                    referenceView.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (extension != null) {
                                                extension.showSoftInput();
                                            }
                                            referenceView.setVisibility(View.VISIBLE);
                                        }
                                    },200);
                                }
                                return true;
                            }
                        }).showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UIMessage message) {
                // Shown only for messages whose send did not fail and whose content is text,
                // image, file, rich content or another reference, outside public-service chats and
                // not addressed to the file-transfer robot id; a failed TextMessage, for example,
                // gets no item.
                boolean isSuccess = message.getMessage().getSentStatus() != Message.SentStatus.FAILED;
                boolean isPublicService = message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) || message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE);
                boolean isFileTransferRobotId = message.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());
                boolean isShowReference = message.getContent() instanceof TextMessage || message.getContent() instanceof ImageMessage || message.getContent() instanceof FileMessage ||
                        message.getContent() instanceof RichContentMessage || message.getContent() instanceof ReferenceMessage;
                return isSuccess && isShowReference && !isPublicService && !isFileTransferRobotId ;
            }
        }).build();
        // Registered on a singleton manager at position 2, so onDestroy must remove it again.
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(clickActionReference, 2);
    }

    private void setMessageListWaterMark() {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            // Locale.US keeps upper-casing stable, so "private" becomes "PRIVATE" even in a
            // Turkish locale; valueOf throws IllegalArgumentException if the segment matches no
            // constant.
            String typeStr = getUri().getLastPathSegment().toUpperCase(Locale.US);
            conversationType = Conversation.ConversationType.valueOf(typeStr);
            // Only private and group chats get the watermark drawable.
            if(conversationType.equals(Conversation.ConversationType.PRIVATE) || conversationType.equals(Conversation.ConversationType.GROUP)) {
                WaterMark waterMark = new WaterMark.Builder(getActivity())
                        .setContentColor(getActivity().getResources().getColor(R.color.rce_conversation_water_mark_content))
                        .setBackGroudColor(getActivity().getResources().getColor(R.color.rce_conversation_water_mark_bg))
                        .build();
                containerView.setBackground(waterMark.getBitmapDrawable());
            }
        }
    }

    /**
     * Hides the whole input extension, not just its plugins.
     */
    public void hideExtension() {
        extension.setVisibility(View.GONE);
    }

    /**
     * Matching uses exact class equality, so subclasses of a given plugin class stay. The first
     * pass drops matches from the list the extension returns and copies every entry. The second
     * pass walks the copy so removePlugin still reaches modules already dropped. For example, with
     * [A, B, C] and argument B, the list becomes [A, C] and removePlugin(B) is called once.
     */
    public void removePlugins(Class<? extends IPluginModule>... plugins){
        List<IPluginModule> pluginModules = extension.getPluginModules();
        Iterator<IPluginModule> iterator = pluginModules.iterator();
        List<IPluginModule> copiedPluginModules = new ArrayList<>();

        while(iterator.hasNext()) {
            IPluginModule pluginModule = iterator.next();
            copiedPluginModules.add(pluginModule);
            for(Class plugin : plugins) {
                if (pluginModule.getClass() == plugin) {
                    iterator.remove();
                }
            }
        }
        for(IPluginModule module:copiedPluginModules) {
            for(Class plugin : plugins) {
                if(module.getClass() == plugin) {
                    extension.removePlugin(module);
                }
            }
        }
    }

    /**
     * Replaces only the first CombineLocationPlugin, at the same index, by editing the extension's
     * list in place; if there is none, nothing changes.
     */
    public void addDefaultLocationPlugin(){
        List<IPluginModule> pluginModules = extension.getPluginModules();
        for(int i=0;i<pluginModules.size();i++){
            if(pluginModules.get(i) instanceof CombineLocationPlugin){
                pluginModules.remove(i);
                pluginModules.add(i,new DefaultLocationPlugin());
                break;
            }
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Kept so setMemberCount can reach it, so setMemberCount must only be called after the kit
        // has resolved the adapter.
        rceAdapter = new RceMessageListAdapter(context);
        return rceAdapter;
    }

    @Override
    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, final String publicServiceId) {
        // The callback runs on the UI thread; the menu updates only for a non-null profile, but
        // the extension-enabled check runs either way.
        PublicServiceTask.getInstance().getPublicServiceProfile(publicServiceType, publicServiceId, new SimpleResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceProfile publicServiceProfile) {
                if (publicServiceProfile != null) {
                    updatePublicServiceMenu(publicServiceProfile);
                }
                boolean isEnable = PublicServiceTask.getInstance().isExtensionEnable(publicServiceId);
                if (!isEnable) {
                    hideExtension();
                }
            }
        });
    }

    public void setMemberCount(int memberCount) {
        // Forwards the member count to rceAdapter, which exists only after onResolveAdapter.
        rceAdapter.setMemberCount(memberCount);
    }

    public void setBackground(Drawable drawable){
        // View.setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            containerView.setBackground(drawable);
        } else {
            containerView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public List<IClickActions> getMoreClickActions() {
        List<IClickActions> iClickActionss = super.getMoreClickActions();
        // Puts the forward action first in the kit's list of more actions.
        iClickActionss.add(0, new ForwardClickActions());
        return iClickActionss;
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
        // Only group messages open the read-receipt detail screen; taps in other conversation
        // types are ignored.
        if(message.getConversationType() == Conversation.ConversationType.GROUP) {
            Intent intent = new Intent(getActivity(), ReadReceiptDetailActivity.class);
            intent.putExtra(Const.MESSAGE, message);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Whitespace-only input such as "   " fails the trim check, so only a warning is logged
        // and nothing is sent.
        if (!TextUtils.isEmpty(text) && ! TextUtils.isEmpty(text.trim())) {
            if(referenceMessage == null) {
                TextMessage textMessage = TextMessage.obtain(text);
                // Mentions are gathered only on the plain-text path; a user list containing "ALL"
                // marks the message as mentioning everyone, and any other list marks it as a
                // partial mention.
                MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                if (mentionedInfo != null) {
                    if(mentionedInfo.getMentionedUserIdList().contains("ALL")) {
                        mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                    } else {
                        mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                    }
                    textMessage.setMentionedInfo(mentionedInfo);
                }

                Message message = Message.obtain(getTargetId(), getConversationType(), textMessage);
                // Sent with null push content and push data and no send callback.
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback)null);
            } else {
                // With a quote pending, the text is wrapped into a ReferenceMessage and no mention
                // info is attached. The quote is then cleared and the extension collapsed, so the
                // next send is plain again.
                ReferenceMessage rMessage = referenceMessage.buildSendText(text);
                Message message = Message.obtain(getTargetId(), getConversationType(), rMessage);
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback)null);
                referenceMessage = null;
                referenceView.clearReference();
                extension.collapseExtension();
            }
        } else {
            RceLog.w(TAG, "text is null");
        }
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
        super.onSwitchToggleClick(v, inputBoard);
        // After the kit switches input mode, a hidden audio toggle causes the pending quote to be
        // dropped.
        if (mVoiceInputToggle.getVisibility() != View.VISIBLE) {
            if (referenceView != null) {
                referenceView.clearReference();
            }
            referenceMessage = null;
        }
    }

    @Override
    public void onResendItemClick(Message message) {
        // Quoted replies are resent directly as the same Message; every other type uses the kit's
        // default resend.
        if(message.getContent() instanceof ReferenceMessage) {
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback)null);
        } else {
            super.onResendItemClick(message);
        }
    }


    @Override
    public void getRemoteHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, long dateTime, final int reqCount, final IHistoryDataResultCallback<List<Message>> callback) {
        long reqDataTime = dateTime;
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            // For groups the kit's dateTime is used only while the cursor is -1; later pages start
            // from the stored sent time. Other conversation types always use dateTime.
            if (remoteHistoryMsgReqStartTime == -1) {
                reqDataTime = dateTime;
            } else {
                reqDataTime = remoteHistoryMsgReqStartTime;
            }
        }
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, reqDataTime, reqCount, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> msgs) {

                boolean needRetry = false;
                boolean needUpdateRefreshCompleteState = false;

                // Filtering applies only to non-empty group responses; anything else reaches the
                // callback unchanged.
                if (msgs != null && msgs.size() > 0 && conversationType.equals(Conversation.ConversationType.GROUP)) {
                    int responseCount = msgs.size();
                    Iterator<Message> iterator = msgs.iterator();
                    List<Integer> messageIds = new ArrayList<>();

                    // The cursor is taken from the last message before filtering, so the next page
                    // continues past messages about to be dropped.
                    remoteHistoryMsgReqStartTime  = msgs.get(msgs.size() - 1).getSentTime();

                    while (iterator.hasNext()) {
                        Message message = iterator.next();
                        if (filterGroupMemberQuitMessage(message)) {
                            messageIds.add(message.getMessageId());
                            // Removing through the iterator changes msgs itself, the list later
                            // handed to the callback.
                            iterator.remove();
                        }
                    }
                    //delete message from db
                    if (messageIds.size() > 0) {
                        int[] ids = new int[messageIds.size()];
                        for(int i=0; i<messageIds.size(); i++) {
                            ids[i] = messageIds.get(i);
                        }
                        // Dropped notices are also deleted locally by message id.
                        IMTask.IMLibApi.deleteMessages(ids, null);
                        // Checked only for a full page that lost messages. If reqCount is 20, 20
                        // come back and all 20 are dropped, the request is retried. If only 5 are
                        // dropped, 15 are delivered and the refresh state is updated. A short page
                        // sets neither flag.
                        if (responseCount == reqCount) {
                            if (msgs.size() == 0) {
                                needRetry = true;
                            } else {
                                needUpdateRefreshCompleteState = true;
                            }
                        }

                    }
                }

                if (needRetry) {
                    // Recurses with the advanced cursor, so a run of fully filtered pages keeps
                    // fetching older data before the callback fires.
                    getRemoteHistoryMessages(conversationType, targetId, remoteHistoryMsgReqStartTime, reqCount, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(msgs);
                    }

                    if (needUpdateRefreshCompleteState) {
                        // Passes reqCount for both counts, not the delivered count, for example 20
                        // rather than 15.
                        autoRefreshListView.onRefreshComplete(reqCount, reqCount, false);
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

                RLog.e("ChatFragment", "getRemoteHistoryMessages " + e);
                if (callback != null) {
                    // On error the callback still receives a result, null, so the caller is not
                    // left waiting.
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Returns true, meaning drop, only for a quit or kick notice. This happens when the group's
     * manager id is unknown, or when the current user is neither the manager nor among the
     * notice's target users. For example, user U in a group managed by M sees V kicked: U is not M
     * and not a target, so it is dropped. If U is the manager or was kicked, the notice stays.
     * Other action types always stay.
     */
    private boolean filterGroupMemberQuitMessage(Message message) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof  GroupMemberChangedNotifyMessage) {
            GroupMemberChangedNotifyMessage notifyMessage = (GroupMemberChangedNotifyMessage) messageContent;
            GroupMemberChangedNotifyMessage.GroupActionType actionType = notifyMessage.getActionType();
            String managerId = GroupTask.getInstance().getGroupManagerId(notifyMessage.getGroupId());
            switch (actionType) {
                case ACTION_QUIT:
                case ACTION_KICK:
                    if (managerId == null ||
                            !IMTask.IMKitApi.getCurrentUserId().equals(managerId) && !notifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId())) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Null-safe because extension is set only in onCreateView.
     */
    public void collapseExtension() {
        if(extension != null) {
            extension.collapseExtension();
        }
    }

    @Override
    public void onDismissed(final GroupNotifyMessage message) {
        // Work is posted to the fragment's handler and skipped once the fragment is detached.
        if (!isDetached()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    String id = extension.getTargetId();
                    // Ignores dismissals of any group other than the one this screen is showing.
                    if (id != null && id.equals(message.getGroupId())) {
                        // Non-custom groups get a modal dialog that cannot be cancelled and whose
                        // confirm button closes the screen. Custom groups instead refetch the
                        // group info: if it exists and the current user isn't its manager, an
                        // update event is posted; otherwise the activity is finished.
                        if(message.getGroupType() != GroupInfo.GroupType.CUSTOM) {
                            final PromptDialog dialog = PromptDialog.newInstance(getActivity(),
                                    getString(R.string.rce_group_dismissed_dialog));
                            dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    getActivity().finish();
                                }

                                @Override
                                public void onNegativeButtonClicked() {
                                }
                            });
                            dialog.disableCancel();
                            dialog.setCancelable(false);
                            dialog.show();
                            // Clears the input field of the hosting ChatActivity in both branches.
                            if (getActivity() instanceof ChatActivity) {
                                ((ChatActivity)getActivity()).clearEditText();
                            }
                        } else if (getActivity() instanceof ChatActivity) {
                            ((ChatActivity)getActivity()).clearEditText();
                            GroupTask.getInstance().getGroupInfo(message.getGroupId(), new SimpleResultCallback<GroupInfo>() {
                                @Override
                                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                    if(groupInfo != null && !groupInfo.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId())){
                                        EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                                    } else if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The cursor is reset and the long-press action removed before super.onDestroy; the
        // observer is removed afterwards.
        remoteHistoryMsgReqStartTime = -1;
        RongMessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(clickActionReference);
        super.onDestroy();
        GroupTask.getInstance().removeGroupActionObserver(this);
    }

    @Override
    public boolean onBackPressed() {
        // A pending quote takes priority: it is cleared and the press is reported as handled, even
        // if the kit's own handling returned false.
        boolean result = super.onBackPressed();
        if (referenceMessage != null) {
            referenceMessage = null;
            referenceView.clearReference();
            result = true;
        }
        return result;
    }

    public EditText getInputEditText() {
        return extension.getInputEditText();
    }

    /**
     * Named for EventBus main-thread delivery; passes the long-pressed UI message to the kit's
     * setMoreActionState.
     */
    public void onEventMainThread(Event.OnCustomLongClickEvent event) {
        setMoreActionState(event.getUiMessage());
    }


}
