/*
 * Join-approval notification for a group. On top of the shared operator and group fields it
 * carries an action code, a data string and a list of target users. When the payload includes a
 * "lastReceiver" object, it also carries a LastReceiverInfo built from it. The byte[] constructor
 * reads these from JSON after the superclass has parsed the common part. The Parcel constructor
 * and writeToParcel move them in one fixed order: superclass fields, action value, data, user
 * list, last receiver.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.model.LastReceiverInfo;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入群审批通知
 */

@MessageTag(value = "RCE:GrpRcvNtfy",
        flag = 1)
public class GroupJoinVerifyNotifyMessage extends BaseGroupNotifyMessage {


    private GroupReceiverActionType actionType;
    private String data;
    private List<Map<String, String>> targetUsers;
    /**
     * Stays null unless the payload has a "lastReceiver" key.
     */
    private LastReceiverInfo lastReceiverInfo = null;

    /**
     * Reads in exactly the order writeToParcel writes; each target user comes back as a Map
     * element of the list.
     */
    protected GroupJoinVerifyNotifyMessage(Parcel in) {
        super(in);
        actionType = GroupReceiverActionType.getActionType(in.readInt());
        data = in.readString();
        targetUsers = new ArrayList<>();
        in.readList(targetUsers, Map.class.getClassLoader());
        lastReceiverInfo = in.readParcelable(LastReceiverInfo.class.getClassLoader());
    }

    /**
     * After super(data), the same bytes are parsed again here. A missing "targetUsers" array
     * throws and is only printed, which leaves targetUsers null and lastReceiverInfo unset. By
     * then "data" and the action have already defaulted to an empty string and ACTION_UNSUPPORT.
     */
    public GroupJoinVerifyNotifyMessage(byte[] data) {
        super(data);
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.data = jsonObj.optString("data");
            actionType = GroupReceiverActionType.getActionType(jsonObj.optInt("action"));
            JSONArray jsonArray = jsonObj.getJSONArray("targetUsers");
            targetUsers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonUserObj = jsonArray.getJSONObject(i);
                String id = jsonUserObj.optString("id");
                String name = jsonUserObj.optString("name");
                // Each user becomes its own one-entry map from id to name, so repeated ids stay as
                // separate entries and list order follows the JSON array.
                Map<String, String> map = new HashMap<>();
                map.put(id, name);
                targetUsers.add(map);
            }
            if (jsonObj.has("lastReceiver")) {
                JSONObject jsonLastObject = jsonObj.optJSONObject("lastReceiver");
                lastReceiverInfo = new LastReceiverInfo();
                // Snake_case keys map onto the setters; through the opt getters, missing numbers
                // read as 0 and missing strings as empty strings.
                lastReceiverInfo.setGroupId(jsonLastObject.optString("id"));
                lastReceiverInfo.setGroupName(jsonLastObject.optString("name"));
                lastReceiverInfo.setReceiverId(jsonLastObject.optString("receiver_id"));
                lastReceiverInfo.setReceiverName(jsonLastObject.optString("receiver_name"));
                lastReceiverInfo.setRequesterId(jsonLastObject.optString("requester_id"));
                lastReceiverInfo.setRequesterName(jsonLastObject.optString("requester_name"));
                lastReceiverInfo.setReceiverStatus(jsonLastObject.optInt("receiver_status"));
                lastReceiverInfo.setReceiverPortrait(jsonLastObject.optString("receiver_portrait_url"));
                lastReceiverInfo.setCreateTime(jsonLastObject.optLong("create_dt"));
                lastReceiverInfo.setUpdateTime(jsonLastObject.optLong("update_dt"));
                lastReceiverInfo.setJoinInfo(jsonLastObject.optString("join_info"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Map<String, String>> getTargetUsers() {
        return targetUsers;
    }

    /**
     * Flattens the one-entry maps in list order. For example, [{u1=A},{u2=B}] gives [u1, u2],
     * which lines up index by index with getTargetUserNames.
     */
    public List<String> getTargetUserIds() {
        List<String> userIds = new ArrayList<>();
        for (Map<String, String> map : targetUsers) {
            userIds.addAll(map.keySet());
        }
        return userIds;
    }

    public List<String> getTargetUserNames() {
        List<String> userNames = new ArrayList<>();
        for (Map<String, String> map : targetUsers) {
            userNames.addAll(map.values());
        }
        return userNames;
    }

    public GroupReceiverActionType getActionType() {
        return actionType;
    }

    public String getData() {
        return data;
    }

    public LastReceiverInfo getLastReceiverInfo() {
        return lastReceiverInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null action is written as ACTION_UNSUPPORT's value 0, so after a Parcel round trip it
        // reads back as ACTION_UNSUPPORT, not null.
        if (actionType == null) {
            dest.writeInt(GroupReceiverActionType.ACTION_UNSUPPORT.value);
        } else {
            dest.writeInt(actionType.value);
        }
        dest.writeString(this.data);
        dest.writeList(this.targetUsers);
        dest.writeParcelable(this.lastReceiverInfo, flags);
    }

    public static final Parcelable.Creator<GroupJoinVerifyNotifyMessage> CREATOR = new Parcelable.Creator<GroupJoinVerifyNotifyMessage>() {
        @Override
        public GroupJoinVerifyNotifyMessage createFromParcel(Parcel source) {
            return new GroupJoinVerifyNotifyMessage(source);
        }

        @Override
        public GroupJoinVerifyNotifyMessage[] newArray(int size) {
            return new GroupJoinVerifyNotifyMessage[size];
        }
    };


    public enum GroupReceiverActionType {
        ACTION_UNSUPPORT(0, "UnSupport"),
        INVITE(1, "invite"),
        CONFIRM_SUCCESS(2, "comfirmSuccess"),
        CONFIRM_DELETE(3, "comfirmDelete"),
        CLEAR_GROUP(4, "clearGroup"),
        CLEAR_ALL(5, "clearAll"),
        CLEAR_UNREAD(6, "ClearUnread");
        private int value;
        private String msg;

        GroupReceiverActionType(int v, String msg) {
            value = v;
            this.msg = msg;
        }

        /**
         * Unknown codes fall back to ACTION_UNSUPPORT instead of null. For example, 4 gives
         * CLEAR_GROUP and 9 gives ACTION_UNSUPPORT.
         */
        static public GroupReceiverActionType getActionType(int action) {
            GroupReceiverActionType[] types = values();
            for (GroupReceiverActionType type : types) {
                if (type.value == action) {
                    return type;
                }
            }
            return ACTION_UNSUPPORT;
        }
    }
}
