/*
 * Group membership change notification, with the action codes covering invite, join, kick and
 * quit, decoded from JSON on top of the shared group fields. The byte[] constructor reads the
 * action code and a "targetUsers" array into a list of one-entry id-to-name maps. The getters
 * flatten that list into ids or names. Parcel support writes the user list before the action
 * value, so the Parcel constructor must read in the same list-then-int order.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员变化通知
 */
@MessageTag(value = "RCE:GrpMemChanged",
        flag = 1)
public class GroupMemberChangedNotifyMessage extends BaseGroupNotifyMessage {


    /**
     * Has no initial value, so it stays null if the payload lacks "targetUsers".
     */
    private List<Map<String, String>> targetUsers;
    private GroupActionType actionType;

    public GroupMemberChangedNotifyMessage(byte[] data) {
        super(data);
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Unknown or missing action codes map to ACTION_UNSUPPORT rather than null.
            actionType = GroupActionType.getActionType(jsonObj.optInt("action"));
            JSONArray jsonArray = jsonObj.getJSONArray("targetUsers");
            targetUsers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // jsonObj is reused for each array element; the top-level object is not read again
                // once the array has been fetched.
                jsonObj = jsonArray.getJSONObject(i);
                String id = jsonObj.optString("id");
                String name = jsonObj.optString("name");
                Map<String, String> map = new HashMap<>();
                map.put(id, name);
                targetUsers.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public List<Map<String, String>> getTargetUsers() {
        return targetUsers;
    }

    /**
     * Collects the key of each one-entry map in list order, so [{u1=A},{u2=B}] yields [u1, u2].
     */
    public List<String> getTargetUserIds() {
        List<String> userIds = new ArrayList<>();
        for (Map<String, String> map : targetUsers) {
            userIds.addAll(map.keySet());
        }
        return userIds;
    }

    /**
     * Collects the values in the same order, index-aligned with getTargetUserIds because each map
     * holds exactly one entry.
     */
    public List<String> getTargetUserNames() {
        List<String> userNames = new ArrayList<>();
        for (Map<String, String> map : targetUsers) {
            userNames.addAll(map.values());
        }
        return userNames;
    }

    public GroupActionType getActionType() {
        return actionType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.targetUsers);
        // A null action is written as 0, which reads back as ACTION_UNSUPPORT.
        dest.writeInt(this.actionType == null ? 0 : this.actionType.value);
    }


    protected GroupMemberChangedNotifyMessage(Parcel in) {
        super(in);
        targetUsers = new ArrayList<>();
        in.readList(targetUsers, Map.class.getClassLoader());
        actionType = GroupActionType.getActionType(in.readInt());
    }


    public static final Parcelable.Creator<GroupMemberChangedNotifyMessage> CREATOR = new Parcelable.Creator<GroupMemberChangedNotifyMessage>() {
        @Override
        public GroupMemberChangedNotifyMessage createFromParcel(Parcel source) {
            return new GroupMemberChangedNotifyMessage(source);
        }

        @Override
        public GroupMemberChangedNotifyMessage[] newArray(int size) {
            return new GroupMemberChangedNotifyMessage[size];
        }
    };

    public enum GroupActionType {
        ACTION_UNSUPPORT(0, "Unsupport"),
        ACTION_INVITE(1, "Invite"),
        ACTION_JOIN(2, "Join"),
        ACTION_KICK(3, "Kick"),
        ACTION_QUIT(4, "Quit");
        private int value;
        private String msg;

        GroupActionType(int v, String msg) {
            value = v;
            this.msg = msg;
        }

        /**
         * Linear match on the wire value. For example, 3 gives ACTION_KICK and 7 gives
         * ACTION_UNSUPPORT.
         */
        static public GroupActionType getActionType(int action) {
            GroupActionType[] types = values();
            for (GroupActionType type : types) {
                if (type.value == action) {
                    return type;
                }
            }
            return ACTION_UNSUPPORT;
        }
    }
}
