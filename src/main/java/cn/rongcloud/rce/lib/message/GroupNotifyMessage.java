/*
 * General group notification covering create, dismiss, notice, rename, manager and mute changes,
 * decoded from JSON on top of the shared group fields. The byte[] constructor lets the superclass
 * read the operator and group. It then reads "data", the action code and the target users into
 * one-entry id-to-name maps that the getters flatten. Parcel support appends the action value,
 * data and user list after the superclass fields, and the Parcel constructor reads them back in
 * that order.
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
 * 群组通知
 */
@MessageTag(value = "RCE:GrpNtfy",
        flag = 1)
public class GroupNotifyMessage extends BaseGroupNotifyMessage {

    private GroupActionType actionType;
    private String data;
    private List<Map<String, String>> targetUsers = new ArrayList<>();

    /**
     * The superclass parses the shared fields first. A missing "targetUsers" (a rename or a notice,
     * say) leaves the list empty.
     */
    public GroupNotifyMessage(byte[] data) {
        super(data);
        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.data = jsonObj.optString("data");
            // A missing or unknown "action" maps to ACTION_UNSUPPORT. For example, 22 gives
            // ACTION_MUTE_CLOSE.
            actionType = GroupActionType.getActionType(jsonObj.optInt("action"));
            JSONArray jsonArray = jsonObj.getJSONArray("targetUsers");
            targetUsers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // jsonObj is reassigned to each array element; the top-level object is not needed
                // again after the array is fetched.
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
     * Keys of the one-entry maps in list order, so [{u1=A},{u2=B}] yields [u1, u2].
     */
    public List<String> getTargetUserIds() {
        List<String> userIds = new ArrayList<>();
        for (Map<String, String> map : targetUsers) {
            userIds.addAll(map.keySet());
        }
        return userIds;
    }

    /**
     * Values of the maps in list order, index-aligned with getTargetUserIds because each map holds
     * one entry.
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

    public String getData() {
        return data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null action becomes ACTION_UNSUPPORT's value 0 on the Parcel and is read back as
        // ACTION_UNSUPPORT.
        if (actionType == null) {
            dest.writeInt(GroupActionType.ACTION_UNSUPPORT.value);
        } else {
            dest.writeInt(actionType.value);
        }

        dest.writeString(this.data);
        dest.writeList(this.targetUsers);
    }

    /**
     * Must read action, data, then the list, mirroring writeToParcel; any other order would
     * misalign every later field.
     */
    protected GroupNotifyMessage(Parcel in) {
        super(in);
        actionType = GroupActionType.getActionType(in.readInt());
        this.data = in.readString();
        targetUsers = new ArrayList<>();
        in.readList(targetUsers, Map.class.getClassLoader());

    }


    public static final Parcelable.Creator<GroupNotifyMessage> CREATOR = new Parcelable.Creator<GroupNotifyMessage>() {
        @Override
        public GroupNotifyMessage createFromParcel(Parcel source) {
            return new GroupNotifyMessage(source);
        }

        @Override
        public GroupNotifyMessage[] newArray(int size) {
            return new GroupNotifyMessage[size];
        }
    };

    /**
     * Codes are not contiguous (0–5, 10, 21–24), so lookup matches on the value field and ordinals
     * never appear on the wire.
     */
    public enum GroupActionType {
        ACTION_UNSUPPORT(0, "UnSupport"),
        ACTION_CREATE(1, "Create"),
        ACTION_DISMISS(2, "Dismiss"),
        ACTION_NOTICE(3, "Notice"),
        ACTION_RENAME(4, "Rename"),
        ACTION_NOTICE_DELETE(5, "NoticeDelete"),
        ACTION_UPDATE_GROUP_MANAGER(10, "UpdGroupManager"),
        ACTION_MUTE_OPEN(21, "OpenMute"),
        ACTION_MUTE_CLOSE(22, "CloseMute"),
        ACTION_MUTE_ADD(23, "Add"),
        ACTION_MUTE_REMOVE(24, "Remove");
        private int value;
        private String msg;

        GroupActionType(int v, String msg) {
            value = v;
            this.msg = msg;
        }

        /**
         * Linear search where any code without a constant, such as 6 or 20, yields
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
