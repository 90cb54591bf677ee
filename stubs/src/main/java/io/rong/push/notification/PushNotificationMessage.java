// Stand-in for the IM SDK's push client: what one push notification carries.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {
    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String senderId;
    private String objectName;
    private long receivedTime;
    private String pushTitle;
    private String pushContent;
    private String pushFlag;
    private String targetUserName;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        conversationType = RongPushClient.ConversationType.setValue(in.readInt());
        targetId = in.readString();
        senderId = in.readString();
        objectName = in.readString();
        receivedTime = in.readLong();
        pushTitle = in.readString();
        pushContent = in.readString();
        pushFlag = in.readString();
        targetUserName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? 0 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeString(objectName);
        dest.writeLong(receivedTime);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(pushFlag);
        dest.writeString(targetUserName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }
}
