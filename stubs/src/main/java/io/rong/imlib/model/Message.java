// Stand-in for the IM SDK: a sent or received message with its content, as the client stores it.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    public enum SentStatus {
        /**
         * Unlike the SDK's SentStatus, where each status has a numeric value with getValue and
         * setValue (SENDING 10 up to CANCELED 70), this stub's statuses carry no values, so its
         * parcel code stores their ordinals.
         */
        SENDING, FAILED, SENT, RECEIVED, READ, DESTROYED, CANCELED
    }

    /** Bit flags of a received message: 1 read, 2 listened, 4 downloaded. */
    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag |= 1;
        }

        /**
         * Only the read and listened bits have accessors in this stub; the SDK's ReceivedStatus
         * also has isDownload and setDownload for bit 4.
         */
        public boolean isListened() {
            return (flag & 2) == 2;
        }

        public void setListened() {
            flag |= 2;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String uId;
    private ReadReceiptInfo readReceiptInfo;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    protected Message(Parcel in) {
        int type = in.readInt();
        conversationType = type < 0 ? null : Conversation.ConversationType.values()[type];
        targetId = in.readString();
        messageId = in.readInt();
        int direction = in.readInt();
        messageDirection = direction < 0 ? null : MessageDirection.values()[direction];
        senderUserId = in.readString();
        receivedStatus = new ReceivedStatus(in.readInt());
        int status = in.readInt();
        sentStatus = status < 0 ? null : SentStatus.values()[status];
        receivedTime = in.readLong();
        sentTime = in.readLong();
        objectName = in.readString();
        content = in.readParcelable(getClass().getClassLoader());
        extra = in.readString();
        uId = in.readString();
        int receipts = in.readInt();
        if (receipts >= 0) {
            readReceiptInfo = new ReadReceiptInfo();
            for (int i = 0; i < receipts; i++) {
                readReceiptInfo.getRespondUserIdList().put(in.readString(), in.readLong());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection == null ? -1 : messageDirection.ordinal());
        dest.writeString(senderUserId);
        dest.writeInt(receivedStatus == null ? 0 : receivedStatus.getFlag());
        dest.writeInt(sentStatus == null ? -1 : sentStatus.ordinal());
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(objectName);
        dest.writeParcelable(content, flags);
        dest.writeString(extra);
        dest.writeString(uId);
        if (readReceiptInfo == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(readReceiptInfo.getRespondUserIdList().size());
            for (java.util.Map.Entry<String, Long> e : readReceiptInfo.getRespondUserIdList().entrySet()) {
                dest.writeString(e.getKey());
                dest.writeLong(e.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The id the relay gave the message; the same on every client. */
    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public ReadReceiptInfo getReadReceiptInfo() {
        return readReceiptInfo;
    }

    public void setReadReceiptInfo(ReadReceiptInfo readReceiptInfo) {
        this.readReceiptInfo = readReceiptInfo;
    }
}
