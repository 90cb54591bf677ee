// Stand-in for the IM SDK's UI kit: the entries of the menu a long press on a message opens. It
// starts with "delete" and, for the user's own sent messages, "recall".
package io.rong.imkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager sInstance = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> mActions = new ArrayList<>();

    private RongMessageItemLongClickActionManager() {
        mActions.add(new MessageItemLongClickAction.Builder()
                .titleResId(R.string.rc_dialog_item_message_delete)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        return true;
                    }
                }).build());
        mActions.add(new MessageItemLongClickAction.Builder()
                .titleResId(R.string.rc_dialog_item_message_recall)
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        Message m = message.getMessage();
                        return m.getMessageDirection() == Message.MessageDirection.SEND && m.getSentStatus() != Message.SentStatus.FAILED
                                && m.getSentStatus() != Message.SentStatus.SENDING && !(m.getContent() instanceof RecallNotificationMessage);
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, final UIMessage message) {
                        RongIMClient.getInstance().recallMessage(message.getMessage(), null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
                            @Override
                            public void onSuccess(RecallNotificationMessage notice) {
                                EventBus.getDefault().post(new Event.RemoteMessageRecallEvent(message.getMessage()));
                                RongIM.getInstance().notifyConversationChanged();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                            }
                        });
                        return true;
                    }
                }).build());
    }

    public static RongMessageItemLongClickActionManager getInstance() {
        return sInstance;
    }

    /** Inserts at index, or appends when the menu is shorter. */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int index) {
        if (action == null || mActions.contains(action)) {
            return;
        }
        mActions.add(Math.max(0, Math.min(index, mActions.size())), action);
    }

    public void removeMessageItemLongClickAction(MessageItemLongClickAction action) {
        mActions.remove(action);
    }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return new ArrayList<>(mActions);
    }
}
