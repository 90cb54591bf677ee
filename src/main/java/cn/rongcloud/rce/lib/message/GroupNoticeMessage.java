/*
 * Group announcement message built on BaseGroupNotifyMessage. The parent constructor receives the
 * same bytes first, then this class parses them again for its own two keys. encode writes the
 * inherited operatorUser, targetGroup and extra data itself, together with content and action. The
 * Parcel form adds content and the action code after the parent's fields, and NoticeActionType
 * turns the integer code back into a constant.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群公告消息：群主发布公告后发到群里，content 为公告内容。
 * 操作者、群组等共有字段由父类解析，"content" 与 "action" 在这里解析。
 */
@MessageTag(value = "RCE:GrpNoticeNtfy", flag = MessageTag.ISCOUNTED)
public class GroupNoticeMessage extends BaseGroupNotifyMessage {

    private static final String TAG = "GroupNoticeMessage";

    private String content;
    private NoticeActionType actionType;

    public GroupNoticeMessage(byte[] data) {
        super(data);
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            content = jsonObj.has("content") ? jsonObj.optString("content") : null;
            // optInt gives 0 for a missing or non-numeric action, and no constant has code 0, so
            // valueOf returns null and actionType is null.
            actionType = NoticeActionType.valueOf(jsonObj.optInt("action"));
        } catch (JSONException | UnsupportedEncodingException e) {
            // When the bytes do not parse, both fields keep their default null, while whatever the
            // parent constructor set remains as it was.
            RceLog.e(TAG, "decode: " + e.getMessage());
        }
    }

    /**
     * 与 (byte[]) 构造方法读取的格式相同。
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("operatorUser", new JSONObject().put("id", operatorId).put("name", operatorName));
            jsonObj.put("targetGroup", new JSONObject().put("id", groupId).put("name", groupName).put("type", groupType));
            jsonObj.put("extra", extra);
            jsonObj.put("content", content);
            // A null actionType leaves out the action key, which the constructor then reads back
            // as null, as traced above.
            if (actionType != null) {
                jsonObj.put("action", actionType.value);
            }
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            RceLog.e(TAG, "encode: " + e.getMessage());
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public NoticeActionType getActionType() {
        return actionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 先写父类的字段，再写公告内容和操作，与 GroupNoticeMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        // A null action is written as 0, and the Parcel constructor turns 0 back into null through
        // valueOf.
        dest.writeInt(actionType == null ? 0 : actionType.value);
    }

    protected GroupNoticeMessage(Parcel in) {
        super(in);
        content = in.readString();
        actionType = NoticeActionType.valueOf(in.readInt());
    }

    public static final Parcelable.Creator<GroupNoticeMessage> CREATOR = new Parcelable.Creator<GroupNoticeMessage>() {
        @Override
        public GroupNoticeMessage createFromParcel(Parcel source) {
            return new GroupNoticeMessage(source);
        }

        @Override
        public GroupNoticeMessage[] newArray(int size) {
            return new GroupNoticeMessage[size];
        }
    };

    /**
     * 公告的操作，目前只有发布（1）。valueOf 遇到未知的值返回 null。
     */
    public enum NoticeActionType {
        ACTION_PUBLISH(1);

        private int value;

        NoticeActionType(int value) {
            this.value = value;
        }

        /**
         * Scans values() and compares each code; for example, 1 yields ACTION_PUBLISH. Because it
         * takes an int, it overloads the built-in enum valueOf(String) and does not replace it.
         */
        public static NoticeActionType valueOf(int value) {
            for (NoticeActionType type : NoticeActionType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
