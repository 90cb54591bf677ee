/*
 * Carries one join-review record that Android components can pass to each other through a Parcel.
 * writeToParcel and the Parcel constructor move all eleven fields in the same fixed order, and
 * CREATOR is the hook the platform calls to rebuild objects. The receiver portrait, receiver
 * status and the two timestamps have setters but no getters, so they are written into the parcel
 * without being readable here.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 入群审批通知中最近一次的审批信息，由 GroupJoinVerifyNotifyMessage 从消息 JSON 中解析。
 */
public class LastReceiverInfo implements Parcelable {

    private String groupId;
    private String groupName;
    private String receiverId;
    private String receiverName;
    private String receiverPortrait;
    /**
     * Raw status number, copied as given; nothing in this class maps it to an enum.
     */
    private int receiverStatus;
    private String requesterId;
    private String requesterName;
    private long createTime;
    private long updateTime;
    /**
     * Join details kept as a string; nothing in this class parses it into a JoinInfo.
     */
    private String joinInfo;

    /**
     * Public no-arg constructor for filling an instance through the setters; CREATOR uses the
     * protected Parcel constructor instead.
     */
    public LastReceiverInfo() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPortrait(String receiverPortrait) {
        this.receiverPortrait = receiverPortrait;
    }

    public void setReceiverStatus(int receiverStatus) {
        this.receiverStatus = receiverStatus;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getJoinInfo() {
        return joinInfo;
    }

    public void setJoinInfo(String joinInfo) {
        this.joinInfo = joinInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * 写入顺序须与 LastReceiverInfo(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(receiverId);
        dest.writeString(receiverName);
        dest.writeString(receiverPortrait);
        dest.writeInt(receiverStatus);
        dest.writeString(requesterId);
        dest.writeString(requesterName);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(joinInfo);
    }

    /**
     * Reads the strings, the int and the two longs in exactly the order writeToParcel writes them.
     * Adding or moving a field on one side only shifts every later read. For example, an extra
     * string written before receiverStatus would make the int read land on that string's bytes.
     */
    protected LastReceiverInfo(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        receiverId = in.readString();
        receiverName = in.readString();
        receiverPortrait = in.readString();
        receiverStatus = in.readInt();
        requesterId = in.readString();
        requesterName = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        joinInfo = in.readString();
    }

    /**
     * Must be a public static final field named CREATOR for Parcelable. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of the given size filled with
     * nulls.
     */
    public static final Creator<LastReceiverInfo> CREATOR = new Creator<LastReceiverInfo>() {
        @Override
        public LastReceiverInfo createFromParcel(Parcel in) {
            return new LastReceiverInfo(in);
        }

        @Override
        public LastReceiverInfo[] newArray(int size) {
            return new LastReceiverInfo[size];
        }
    };
}
