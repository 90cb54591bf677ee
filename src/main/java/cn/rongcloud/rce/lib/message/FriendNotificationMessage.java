/*
 * Friend-relation notification decoded from a JSON payload. The byte[] constructor reads a numeric
 * actionType, operator and target user objects, and a data string. The getters expose the ids and
 * names held in the two nested UserInfo holders. Instances also round-trip through Android Parcels
 * via writeToParcel, the protected Parcel constructor and CREATOR, which must read fields in the
 * order they were written.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友通知
 */
@MessageTag(value = "RCE:ContactNtfy", flag = MessageTag.NONE)
public class FriendNotificationMessage extends MessageContent {


    private FriendActionType actionType;
    private UserInfo operator;
    private UserInfo target;
    private String data;

    public FriendNotificationMessage(byte[] datas) {
        // Every key is read with a strict getter, so a missing key throws; the exception is only
        // printed and the fields after that point stay null. An actionType outside 1–4 gives a
        // null actionType rather than an exception.
        String jsonStr = new String(datas);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            actionType = FriendActionType.getActionType(jsonObject.getInt("actionType"));
            JSONObject objOperator = jsonObject.getJSONObject("operator");
            JSONObject objTarget = jsonObject.getJSONObject("target");
            operator = new UserInfo(objOperator.getString("userId"), objOperator.getString("name"));
            target = new UserInfo(objTarget.getString("userId"), objTarget.getString("name"));
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getOperatorUserId() {
        return operator.userId;
    }

    public String getTargetUserId() {
        return target.userId;
    }


    public String getOperatorUerName() {
        return operator.name;
    }

    public String getTargetUserName() {
        return target.name;
    }


    public FriendActionType getActionType() {
        return actionType;
    }

    public void setActionType(FriendActionType actionType) {
        this.actionType = actionType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.operator);
        dest.writeSerializable(this.target);
        // Stores the enum ordinal, not its wire value, with -1 for null. For example,
        // ACTION_REJECT (value 3) is written as 2.
        dest.writeInt(this.actionType == null ? -1 : this.actionType.ordinal());
        dest.writeString(this.data);
    }

    protected FriendNotificationMessage(Parcel in) {
        this.operator = (UserInfo) in.readSerializable();
        this.target = (UserInfo) in.readSerializable();
        int tmpActionType = in.readInt();
        // Reverses the ordinal encoding above: 2 gives values()[2], which is ACTION_REJECT, and -1
        // restores null.
        this.actionType = tmpActionType == -1 ? null : FriendActionType.values()[tmpActionType];
        this.data = in.readString();
    }

    public static final Parcelable.Creator<FriendNotificationMessage> CREATOR = new Parcelable.Creator<FriendNotificationMessage>() {
        @Override
        public FriendNotificationMessage createFromParcel(Parcel source) {
            return new FriendNotificationMessage(source);
        }

        @Override
        public FriendNotificationMessage[] newArray(int size) {
            return new FriendNotificationMessage[size];
        }
    };

    /**
     * Serializable so both users can go through Parcel.writeSerializable and readSerializable.
     */
    static class UserInfo implements Serializable {
        String userId;
        String name;

        UserInfo(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }
    }

    public enum FriendActionType {
        ACTION_ADD(1, "Add"),
        ACTION_ACCEPT(2, "Accept"),
        ACTION_REJECT(3, "Reject"),
        ACTION_DELETE(4, "Delete");
        ;
        private int value;
        private String msg;

        FriendActionType(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * Linear search on the wire value that returns null when no constant matches, for example
         * for 0 or 5.
         */
        static public FriendActionType getActionType(int action) {
            FriendActionType[] types = values();
            for (FriendActionType type : types) {
                if (type.value == action) {
                    return type;
                }
            }
            return null;
        }
    }
}
