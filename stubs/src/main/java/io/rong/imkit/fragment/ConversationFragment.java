// Stand-in for the IM SDK's UI kit: the conversation screen. It reads its conversation from the
// hosting activity's rong://<package>/conversation/<type>?targetId=.. URI, shows the stored history
// (older pages when scrolled to the top, the server's history when none is stored) through the
// providers registered for each content class, adds sent and received messages as they come, sends
// what the input bar holds, and offers the long-press menu and the message-selection bar.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.actions.OnMoreActionStateListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements AutoRefreshListView.OnRefreshListener, MessageListAdapter.OnItemHandlerListener {
    private static final int PAGE_SIZE = 20;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Uri mUri;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private AutoRefreshListView mList;
    private MessageListAdapter mAdapter;
    private RongExtension mExtension;
    private LinearLayout mMoreActionLayout;
    private OnMoreActionStateListener mMoreActionStateListener;
    private int mExtensionVisibility = View.VISIBLE;
    private PublicServiceProfile mPublicServiceProfile;
    private boolean mResumed;
    private final Set<String> mReceiptedUids = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        mUri = intent == null ? null : intent.getData();
        if (mUri != null && mUri.getLastPathSegment() != null) {
            mConversationType = Conversation.ConversationType.valueOf(mUri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = mUri.getQueryParameter("targetId");
        }
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mList = findViewById(view, R.id.rc_list);
        mAdapter = onResolveAdapter(getActivity());
        mAdapter.setOnItemHandlerListener(this);
        mList.setAdapter(mAdapter);
        mList.setOnRefreshListener(this);
        mExtension = findViewById(view, R.id.rc_extension);
        mExtension.setConversation(this, mConversationType, mTargetId);
        mMoreActionLayout = findViewById(view, R.id.rc_layout_more_action);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE
                || mConversationType == Conversation.ConversationType.PUBLIC_SERVICE) {
            getPublicServiceProfile(Conversation.PublicServiceType.setValue(mConversationType.getValue()), mTargetId);
        }
        if (mConversationType != null) {
            mList.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        RongMentionManager.getInstance().setEditText(mExtension.getInputEditText());
        clearUnreadStatus();
    }

    @Override
    public void onPause() {
        mResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    public Uri getUri() {
        return mUri;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    // ---------------------------------------------------------------- history

    /** The list was scrolled to its top: the stored page before the oldest shown, else the server's. */
    @Override
    public void onRefreshFromStart() {
        final UIMessage oldest = mAdapter.getCount() == 0 ? null : mAdapter.getItem(0);
        int oldestId = oldest == null ? -1 : oldest.getMessageId();
        RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, oldestId, PAGE_SIZE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null && !messages.isEmpty()) {
                            addOlder(messages, PAGE_SIZE);
                            return;
                        }
                        long before = oldest == null ? 0 : oldest.getMessage().getSentTime();
                        getRemoteHistoryMessages(mConversationType, mTargetId, before, PAGE_SIZE, new IHistoryDataResultCallback<List<Message>>() {
                            @Override
                            public void onResult(final List<Message> data) {
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        addOlder(data == null ? new ArrayList<Message>() : data, PAGE_SIZE);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        mList.onRefreshComplete(0, PAGE_SIZE, false);
                    }
                });
    }

    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dateTime, int reqCount,
                                         final IHistoryDataResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, reqCount, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                callback.onResult(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onResult(null);
            }
        });
    }

    private void addOlder(List<Message> messages, int requestCount) {
        if (mAdapter == null) {
            return;
        }
        boolean first = mAdapter.getCount() == 0;
        List<Message> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        int added = 0;
        for (Message message : sorted) {
            if (mAdapter.findPosition(message.getMessageId()) < 0) {
                mAdapter.add(UIMessage.obtain(message), 0);
                added++;
            }
        }
        mAdapter.notifyDataSetChanged();
        mList.onRefreshComplete(messages.size(), requestCount, false);
        mList.setSelection(first ? mAdapter.getCount() - 1 : added);
        if (first && mResumed) {
            clearUnreadStatus();
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    private boolean isThisConversation(Message message) {
        return message != null && message.getConversationType() == mConversationType && message.getTargetId() != null
                && message.getTargetId().equals(mTargetId);
    }

    /** Marks the conversation read, and tells the senders which of the shown messages were read. */
    private void clearUnreadStatus() {
        if (mConversationType == null || RongIM.getInstance().getCurrentUserId() == null) {
            return;
        }
        if (RongIM.getInstance().isReadReceiptConversationType(mConversationType)) {
            List<Message> unreceipted = new ArrayList<>();
            for (UIMessage item : mAdapter.getItems()) {
                Message message = item.getMessage();
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && message.getUId() != null
                        && mReceiptedUids.add(message.getUId())) {
                    unreceipted.add(message);
                }
            }
            if (!unreceipted.isEmpty()) {
                RongIMClient.getInstance().sendReadReceiptResponse(mConversationType, mTargetId, unreceipted, null);
            }
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean changed) {
                RongIM.getInstance().notifyConversationChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /** Adds the message, or redraws it when it is shown already. */
    private void showMessage(Message message) {
        int position = mAdapter.findPosition(message.getMessageId());
        if (position >= 0) {
            mAdapter.getItem(position).setMessage(message);
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter.add(UIMessage.obtain(message));
        mAdapter.notifyDataSetChanged();
        mList.setSelection(mAdapter.getCount() - 1);
    }

    /** Stored messages of this conversation are shown; status and command messages (never stored, id 0) are not. */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (mAdapter != null && isThisConversation(event.getMessage()) && event.getMessage().getMessageId() > 0) {
            showMessage(event.getMessage());
            if (mResumed) {
                clearUnreadStatus();
            }
        }
    }

    public void onEventMainThread(Event.MessageSentEvent event) {
        if (mAdapter != null && isThisConversation(event.getMessage())) {
            showMessage(event.getMessage());
        }
    }

    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        if (mAdapter != null && isThisConversation(event.getMessage()) && mAdapter.findPosition(event.getMessageId()) >= 0) {
            showMessage(event.getMessage());
        }
    }

    /** A message of this conversation changed elsewhere (e.g. its file's local path). */
    public void onEventMainThread(Message message) {
        if (mAdapter != null && isThisConversation(message) && mAdapter.findPosition(message.getMessageId()) >= 0) {
            showMessage(message);
        }
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        if (mAdapter == null) {
            return;
        }
        for (int id : event.getMessageIds()) {
            int position = mAdapter.findPosition(id);
            if (position >= 0) {
                mAdapter.remove(position);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (mAdapter != null && event.getType() == mConversationType && TextUtils.equals(event.getTargetId(), mTargetId)) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(UserInfo userInfo) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Cached names or portraits may have changed. */
    public void onEventMainThread(Event.ConversationRefreshEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- input bar

    /** Sends the text as a text message, with the @-mentions still in it. */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        TextMessage textMessage = TextMessage.obtain(text);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, textMessage), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    /** Switches the input bar between the text field and the voice input button. */
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
        mExtension.switchVoiceInput();
    }

    /** The failed message is dropped and its content sent again. */
    public void onResendItemClick(Message message) {
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        RongIM.getInstance().sendMessage(Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent()),
                null, null, (IRongCallback.ISendMessageCallback) null);
    }

    public void onReadReceiptStateClick(Message message) {
    }

    @Override
    public void onWarningViewClick(Message message) {
        onResendItemClick(message);
    }

    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, String publicServiceId) {
        PublicServiceProfile profile = RongUserInfoManager.getInstance().getPublicServiceProfile(mConversationType, publicServiceId);
        if (profile != null) {
            updatePublicServiceMenu(profile);
        }
    }

    /** Keeps the public service's profile; the stand-in's input bar has no menu row. */
    public void updatePublicServiceMenu(PublicServiceProfile publicServiceProfile) {
        mPublicServiceProfile = publicServiceProfile;
    }

    /** Back closes the selection bar, then the plugin board; false when there was neither. */
    public boolean onBackPressed() {
        if (mAdapter != null && mAdapter.isSelectMode()) {
            resetMoreActionState();
            return true;
        }
        if (mExtension != null && mExtension.isExtensionExpanded()) {
            mExtension.collapseExtension();
            return true;
        }
        return false;
    }

    /** This host has no location service, so no location is ever being shared. */
    public boolean isLocationSharing() {
        return false;
    }

    public void showQuitLocationSharingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rc_quit_location_sharing)
                .setPositiveButton(R.string.rc_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.rc_cancel, null)
                .show();
    }

    // ---------------------------------------------------------------- long press and selection

    @Override
    public void onMessageLongClick(final UIMessage message) {
        final List<MessageItemLongClickAction> actions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (MessageItemLongClickAction action : RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions()) {
            if (action.filter(message)) {
                actions.add(action);
                titles.add(action.getTitle(getActivity()));
            }
        }
        if (showMoreClickItem()) {
            titles.add(getString(R.string.rc_message_more));
        }
        if (titles.isEmpty()) {
            return;
        }
        OptionsPopupDialog.newInstance(getActivity(), titles.toArray(new String[0]))
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which < actions.size()) {
                            actions.get(which).onClick(getActivity(), message);
                        } else {
                            setMoreActionState(message);
                        }
                    }
                }).show();
    }

    /** Whether the long-press menu offers "more", which opens the selection bar. */
    public boolean showMoreClickItem() {
        return false;
    }

    /** The actions of the selection bar; a new, mutable list. */
    public List<IClickActions> getMoreClickActions() {
        return new ArrayList<>();
    }

    public void setMoreActionStateListener(OnMoreActionStateListener listener) {
        mMoreActionStateListener = listener;
    }

    /** Opens the selection bar with this message selected. */
    public void setMoreActionState(UIMessage message) {
        if (mAdapter == null || mAdapter.isSelectMode()) {
            return;
        }
        if (message != null) {
            int position = mAdapter.findPosition(message.getMessageId());
            (position >= 0 ? mAdapter.getItem(position) : message).setChecked(true);
        }
        mAdapter.setSelectMode(true);
        mMoreActionLayout.removeAllViews();
        for (final IClickActions action : getMoreClickActions()) {
            ImageView button = new ImageView(getActivity());
            button.setImageDrawable(action.obtainDrawable(getActivity()));
            button.setPadding(24, 8, 24, 8);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick(ConversationFragment.this);
                }
            });
            mMoreActionLayout.addView(button);
        }
        mExtensionVisibility = mExtension.getVisibility();
        mExtension.collapseExtension();
        mExtension.setVisibility(View.GONE);
        mMoreActionLayout.setVisibility(View.VISIBLE);
        if (mMoreActionStateListener != null) {
            mMoreActionStateListener.onShownMoreActionLayout();
        }
    }

    public void resetMoreActionState() {
        if (mAdapter == null || !mAdapter.isSelectMode()) {
            return;
        }
        mAdapter.setSelectMode(false);
        mMoreActionLayout.setVisibility(View.GONE);
        mExtension.setVisibility(mExtensionVisibility);
        if (mMoreActionStateListener != null) {
            mMoreActionStateListener.onHiddenMoreActionLayout();
        }
    }

    public List<Message> getCheckedMessages() {
        List<Message> checked = new ArrayList<>();
        if (mAdapter != null) {
            for (UIMessage message : mAdapter.getItems()) {
                if (message.isChecked()) {
                    checked.add(message.getMessage());
                }
            }
        }
        return checked;
    }
}
