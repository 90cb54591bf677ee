/*
 * Phone-book contact that passes between Android components as a Parcelable and is compared only
 * by phone number. Two contacts with the same number are equal and share a hash code, even if
 * their ids or names differ, so hash sets and list lookups treat them as one entry. Writing to and
 * reading from a Parcel both follow a fixed seven-field order.
 */
package cn.rongcloud.rce.lib.conference.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 手机通讯录中的联系人，可作为外部成员加入电话会议。
 */
public class PhoneContact implements Parcelable {

    private int contactId;
    private String displayName;
    private String firstChar;
    private String phoneNum;
    private String photoUri;
    private String lookUpKey;
    private String userId;

    public PhoneContact() {
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 以电话号码区分联系人，同一号码只会被选中一次。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhoneContact)) {
            return false;
        }
        // TextUtils.equals treats two null numbers as equal, so all contacts without a number
        // match each other.
        return TextUtils.equals(phoneNum, ((PhoneContact) o).phoneNum);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null number hashes to 0, so contacts that compare equal, including
        // two with null numbers, land in the same hash bucket.
        return phoneNum == null ? 0 : phoneNum.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 PhoneContact(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contactId);
        dest.writeString(displayName);
        dest.writeString(firstChar);
        dest.writeString(phoneNum);
        dest.writeString(photoUri);
        dest.writeString(lookUpKey);
        dest.writeString(userId);
    }

    /**
     * If this order drifted from writeToParcel, values would land in the wrong fields; for
     * example, photoUri would receive the lookUpKey string.
     */
    protected PhoneContact(Parcel in) {
        contactId = in.readInt();
        displayName = in.readString();
        firstChar = in.readString();
        phoneNum = in.readString();
        photoUri = in.readString();
        lookUpKey = in.readString();
        userId = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild contacts from a Parcel, for example after one is passed
     * in an Intent or Bundle.
     */
    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel in) {
            return new PhoneContact(in);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };
}
