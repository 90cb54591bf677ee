/*
 * Holds one participant's status as parsed from JSON by Gson or passed between Android components
 * as a Parcelable. The status is kept as its int code and decoded on each getStatus call. The
 * internal/external type is derived from whether a user ID is present, both in the constructors
 * that take a status and again lazily in getType. Parcel writing and reading depend on one fixed
 * field order.
 */
package cn.rongcloud.rce.lib.conference.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.conference.ConferenceCallParticipantType;

import com.google.gson.annotations.SerializedName;

public class ConferenceCallParticipantStatusInfo implements Parcelable {

    /**
     * Gson reads this from the JSON key user_id; the other fields bind by their own names.
     */
    @SerializedName("user_id")
    private String userId; // 用户 ID

    private String number;

    /**
     * Raw status code; kept as an int so any server value is stored as-is and only decodes to NONE
     * inside getStatus.
     */
    private int status; // 状态

    private long time; // 状态改变时间

    /**
     * Starts as INTERNAL, which getType later turns into EXTERNAL when userId is empty.
     */
    private ConferenceCallParticipantType type = ConferenceCallParticipantType.INTERNAL; // 类型

    public ConferenceCallParticipantStatusInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes: userId, number, status, type code, time;
     * changing one side alone shifts every later field.
     */
    public ConferenceCallParticipantStatusInfo(Parcel in) {
        userId = in.readString();
        number = in.readString();
        status = in.readInt();
        type = ConferenceCallParticipantType.valueOf(in.readInt());
        time = in.readLong();
    }

    /**
     * 内部成员，类型固定为内部。
     */
    public ConferenceCallParticipantStatusInfo(String userId, ConferenceCallParticipantStatus status) {
        this.userId = userId;
        this.type = ConferenceCallParticipantType.INTERNAL;
        this.status = status.getValue();
    }

    /**
     * 有用户 ID 时为内部成员，否则为外部成员。
     */
    public ConferenceCallParticipantStatusInfo(String userId, String number, ConferenceCallParticipantStatus status) {
        this.userId = userId;
        this.number = number;
        // E.g. a null or empty userId with a number set gives EXTERNAL; any non-empty userId gives
        // INTERNAL.
        this.type = !TextUtils.isEmpty(userId) ? ConferenceCallParticipantType.INTERNAL : ConferenceCallParticipantType.EXTERNAL;
        this.status = status.getValue();
    }

    /**
     * 同上，并附带状态改变时间。
     */
    public ConferenceCallParticipantStatusInfo(String userId, String number, ConferenceCallParticipantStatus status, long time) {
        this(userId, number, status);
        this.time = time;
    }

    public ConferenceCallParticipantStatus getStatus() {
        return ConferenceCallParticipantStatus.valueOf(status);
    }

    public void setStatus(ConferenceCallParticipantStatus status) {
        this.status = status.getValue();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ConferenceCallParticipantType getType() {
        // Repairs the type when it is missing or claims INTERNAL without a user ID, then stores
        // the result so later calls skip the check; e.g. an object built by the no-arg constructor
        // with only a number set returns EXTERNAL.
        if (type == null || type.equals(ConferenceCallParticipantType.INTERNAL) && TextUtils.isEmpty(userId)) {
            type = !TextUtils.isEmpty(userId) ? ConferenceCallParticipantType.INTERNAL : ConferenceCallParticipantType.EXTERNAL;
        }
        return type;
    }

    public void setType(ConferenceCallParticipantType type) {
        this.type = type;
    }

    public static final Creator<ConferenceCallParticipantStatusInfo> CREATOR = new Creator<ConferenceCallParticipantStatusInfo>() {
        @Override
        public ConferenceCallParticipantStatusInfo createFromParcel(Parcel source) {
            return new ConferenceCallParticipantStatusInfo(source);
        }

        @Override
        public ConferenceCallParticipantStatusInfo[] newArray(int size) {
            return new ConferenceCallParticipantStatusInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(number);
        dest.writeInt(status);
        dest.writeInt(type.getValue());
        dest.writeLong(time);
    }

    public String getMobileNumber() {
        return this.number;
    }

    public void setMobileNumber(String number) {
        this.number = number;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
