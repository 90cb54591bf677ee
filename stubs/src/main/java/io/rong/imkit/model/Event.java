// Stand-in for the IM SDK's UI kit: the events the kit posts on io.rong.eventbus.EventBus.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class Event {

    /** A received message; left is the number still queued behind it (0: the last of a batch). */
    public static class OnReceiveMessageEvent {
        private final Message mMessage;
        private final int mLeft;

        public OnReceiveMessageEvent(Message message, int left) {
            mMessage = message;
            mLeft = left;
        }

        public Message getMessage() {
            return mMessage;
        }

        public int getLeft() {
            return mLeft;
        }
    }

    /** Progress of a file message download; callBackType 100 finished, 101 progress, 102 error, 103 cancelled. */
    public static class FileMessageEvent {
        public static final int SUCCESS = 100;
        public static final int PROGRESS = 101;
        public static final int ERROR = 102;
        public static final int CANCELED = 103;

        private final Message mMessage;
        private final int mCallBackType;
        private final int mProgress;

        public FileMessageEvent(Message message, int progress, int callBackType) {
            mMessage = message;
            mProgress = progress;
            mCallBackType = callBackType;
        }

        public Message getMessage() {
            return mMessage;
        }

        public int getCallBackType() {
            return mCallBackType;
        }

        public int getProgress() {
            return mProgress;
        }
    }

    public static class MessageDeleteEvent {
        private final int[] mMessageIds;

        public MessageDeleteEvent(int[] messageIds) {
            mMessageIds = messageIds;
        }

        public int[] getMessageIds() {
            return mMessageIds;
        }
    }

    /** A message was recalled; it now holds the recall notice. */
    public static class RemoteMessageRecallEvent {
        private final Message mMessage;

        public RemoteMessageRecallEvent(Message message) {
            mMessage = message;
        }

        public Message getMessage() {
            return mMessage;
        }

        public int getMessageId() {
            return mMessage.getMessageId();
        }
    }

    /** A message this client sent, failed to send or stored; its sent status tells which. */
    public static class MessageSentEvent {
        private final Message mMessage;

        public MessageSentEvent(Message message) {
            mMessage = message;
        }

        public Message getMessage() {
            return mMessage;
        }
    }

    /** All messages of a conversation were cleared. */
    public static class MessagesClearEvent {
        private final Conversation.ConversationType mType;
        private final String mTargetId;

        public MessagesClearEvent(Conversation.ConversationType type, String targetId) {
            mType = type;
            mTargetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return mType;
        }

        public String getTargetId() {
            return mTargetId;
        }
    }

    /** Conversations, unread counts or cached names changed: lists reload. */
    public static class ConversationRefreshEvent {
    }
}
