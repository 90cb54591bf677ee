// Stand-in for the IM SDK's UI kit: a message as the conversation screen shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {
    private Message mMessage;
    private boolean mChecked;

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.mMessage = message;
        return uiMessage;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public MessageContent getContent() {
        return mMessage.getContent();
    }

    public Conversation.ConversationType getConversationType() {
        return mMessage.getConversationType();
    }

    public String getTargetId() {
        return mMessage.getTargetId();
    }

    public int getMessageId() {
        return mMessage.getMessageId();
    }

    public Message.SentStatus getSentStatus() {
        return mMessage.getSentStatus();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
