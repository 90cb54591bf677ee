/*
 * Parcelable wrapper that keeps a Rong IM Conversation, an optional IMUserForProvider and a
 * single-or-multi flag together when passed between screens. The Parcel constructor reads the flag
 * byte, then the conversation, then the user, in the exact order writeToParcel writes them.
 */
package cn.quataren.npc.model.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import io.rong.imlib.model.Conversation;

/**
 * 融云消息体的再封装(方便跳转时插入多用户信息)
 * */
public class ConversationEx implements Parcelable {
    public boolean isMulti;//判断是不是单用户还是多用户(单用户对应的是user,多用户对应的是group)
    public Conversation conversation;
    public IMUserForProvider imUserForProvider;

    /**
     * Leaves conversation and user null and isMulti false.
     */
    public ConversationEx() {}

    public ConversationEx(Conversation conversation) {
        this.conversation = conversation;
    }

    protected ConversationEx(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        isMulti = in.readByte() != 0;
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        imUserForProvider = in.readParcelable(IMUserForProvider.class.getClassLoader());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static final Creator<ConversationEx> CREATOR = new Creator<ConversationEx>() {
        @Override
        public ConversationEx createFromParcel(Parcel in) {
            return new ConversationEx(in);
        }

        @Override
        public ConversationEx[] newArray(int size) {
            return new ConversationEx[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the Parcel constructor, or fields are read into the wrong
        // slots.
        parcel.writeByte((byte) (isMulti ? 1 : 0));
        parcel.writeParcelable(conversation, i);
        parcel.writeParcelable(imUserForProvider, i);
    }
}
