/*
 * Carries one presence change as five JSON fields: an int type, three strings and a long updateDt.
 * The byte[] constructor and encode share the same key names, and the Parcel methods keep the
 * order int, three strings, long. The class offers only getters, so its fields cannot be changed
 * after construction.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线状态变化的通知：targetId 的用户在 title 所指的一端（Login_Status_Mobile/Web/PC）变为 value（online、offline 等）。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:PresenceNtfy", flag = MessageTag.NONE)
public class PresenceNotificationMessage extends MessageContent {

    private static final String TAG = "PresenceNotificationMessage";

    private int type;
    private String targetId;
    private String title;
    private String value;
    private long updateDt;

    public PresenceNotificationMessage() {
    }

    public PresenceNotificationMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optInt and optLong return 0 for missing or non-numeric keys, so the numbers need no
            // has() check; for example, {"targetId":"u1"} yields type 0 and updateDt 0.
            type = jsonObj.optInt("type");
            // The strings use has() so that an absent key becomes null instead of the empty string
            // optString would return.
            targetId = jsonObj.has("targetId") ? jsonObj.optString("targetId") : null;
            title = jsonObj.has("title") ? jsonObj.optString("title") : null;
            value = jsonObj.has("value") ? jsonObj.optString("value") : null;
            updateDt = jsonObj.optLong("updateDt");
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // The numbers are always written, so a message decoded and then encoded gains type 0
            // and updateDt 0 even if the original JSON lacked them. Null strings are left out.
            jsonObj.put("type", type);
            jsonObj.put("targetId", targetId);
            jsonObj.put("title", title);
            jsonObj.put("value", value);
            jsonObj.put("updateDt", updateDt);
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 PresenceNotificationMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first and the long last. The Parcel constructor must call readInt and
        // readLong at the same positions, or every value after the mismatch is misread.
        dest.writeInt(type);
        dest.writeString(targetId);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeLong(updateDt);
    }

    protected PresenceNotificationMessage(Parcel in) {
        type = in.readInt();
        targetId = in.readString();
        title = in.readString();
        value = in.readString();
        updateDt = in.readLong();
    }

    /**
     * CREATOR lets Android rebuild the message from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<PresenceNotificationMessage> CREATOR = new Parcelable.Creator<PresenceNotificationMessage>() {
        @Override
        public PresenceNotificationMessage createFromParcel(Parcel source) {
            return new PresenceNotificationMessage(source);
        }

        @Override
        public PresenceNotificationMessage[] newArray(int size) {
            return new PresenceNotificationMessage[size];
        }
    };
}
