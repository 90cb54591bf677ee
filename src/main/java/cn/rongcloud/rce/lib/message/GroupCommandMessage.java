/*
 * Group command message that adds one action code to the shared group notification fields. The
 * byte[] constructor lets the superclass parse the operator and group data, then parses the same
 * bytes again for "action". Parcel writing and reading append the action value after the
 * superclass fields.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组命令消息
 */
@MessageTag(value = "RCE:GrpCmd",
        flag = 0)
public class GroupCommandMessage extends BaseGroupNotifyMessage {


    private GroupActionType actionType;

    public GroupCommandMessage(byte[] data) {
        super(data);
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optInt returns 0 when "action" is missing, and no constant has value 0, so the
            // action type is then null. For example, 3 maps to ACTION_CLOSE_JOIN_PERMIT.
            actionType = GroupActionType.getActionType(jsonObj.optInt("action"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public GroupActionType getActionType() {
        return actionType;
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
        super.writeToParcel(dest, flags);
        // Writes the wire value, or 0 for null. Since 0 matches no constant, reading it back
        // restores null.
        dest.writeInt(actionType == null ? 0 : actionType.value);
    }


    protected GroupCommandMessage(Parcel in) {
        super(in);
        actionType = GroupActionType.getActionType(in.readInt());
    }

    public static final Parcelable.Creator<GroupCommandMessage> CREATOR = new Parcelable.Creator<GroupCommandMessage>() {
        @Override
        public GroupCommandMessage createFromParcel(Parcel source) {
            return new GroupCommandMessage(source);
        }

        @Override
        public GroupCommandMessage[] newArray(int size) {
            return new GroupCommandMessage[size];
        }
    };

    public enum GroupActionType {
        ACTION_UPDATE_PORTRAIT(1, "UpdPortrait"),
        ACTION_OPEN_JOIN_PERMIT(2, "OpenJoinPermit"),
        ACTION_CLOSE_JOIN_PERMIT(3, "CloseJoinPermit"),
        ;
        private int value;
        private String msg;

        GroupActionType(int v, String msg) {
            value = v;
            this.msg = msg;
        }

        /**
         * Returns null for any code other than 1, 2 or 3.
         */
        static public GroupActionType getActionType(int action) {
            GroupActionType[] types = values();
            for (GroupActionType type : types) {
                if (type.value == action) {
                    return type;
                }
            }
            return null;
        }

    }


}
