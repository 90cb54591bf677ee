/*
 * User info for an IM provider, both Serializable and Parcelable, so it can travel inside
 * ConversationEx. The string-id constructors parse the id into uid and keep the portrait Uri as a
 * string. The Parcel constructor restores all eight fields in the same order writeToParcel writes
 * them, so the two must change together.
 */
package cn.quataren.npc.model.im;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 事件项对应的IM提供者的用户信息
 * */
public class IMUserForProvider implements Serializable,Parcelable {
    public String mGroupId;
    public int uid;
    public String icon;
    public String name;
    public String letters;
    public String nameSpelling;
    public String displayNameSpelling;
    public String displayName;

    /**
     * Leaves uid at 0 and every string null.
     */
    public IMUserForProvider() {

    }
    public IMUserForProvider(String id, String name, Uri portraitUri, String displayName) {
        // For example, id "42" gives uid 42, null or "" gives 0, and "abc" throws
        // NumberFormatException.
        this.uid = TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id);
        // portraitUri must not be null, since toString is called on it.
        this.icon = portraitUri.toString();
        this.name = name;
        this.displayName = displayName;
    }

    public IMUserForProvider(String mGroupId, String id, String name, Uri portraitUri, String displayName) {
        this.mGroupId = mGroupId;
        this.uid = TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id);
        this.icon = portraitUri.toString();
        this.name = name;
        this.displayName = displayName;
    }

    protected IMUserForProvider(Parcel in) {
        // readString returns exactly what writeString wrote, including null, so unset fields
        // survive the round trip.
        mGroupId = in.readString();
        uid = in.readInt();
        icon = in.readString();
        name = in.readString();
        letters = in.readString();
        nameSpelling = in.readString();
        displayNameSpelling = in.readString();
        displayName = in.readString();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static final Creator<IMUserForProvider> CREATOR = new Creator<IMUserForProvider>() {
        @Override
        public IMUserForProvider createFromParcel(Parcel in) {
            return new IMUserForProvider(in);
        }

        @Override
        public IMUserForProvider[] newArray(int size) {
            return new IMUserForProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor: group id, uid, icon, name, letters,
        // nameSpelling, displayNameSpelling, displayName.
        parcel.writeString(mGroupId);
        parcel.writeInt(uid);
        parcel.writeString(icon);
        parcel.writeString(name);
        parcel.writeString(letters);
        parcel.writeString(nameSpelling);
        parcel.writeString(displayNameSpelling);
        parcel.writeString(displayName);

    }


}
