/*
 * Notification content carrying two ids, pinUid and creatorUid. They travel in a flat JSON object
 * for the IM library and in a Parcel between Android components. The byte[] constructor reads the
 * keys encode writes, and the Parcel constructor reads the strings in the order writeToParcel
 * writes them.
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
 * 新的 Ding 消息（留言）通知，pinUid 为留言的 ID。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:PinNtfy", flag = MessageTag.NONE)
public class PinMessage extends MessageContent {

    private static final String TAG = "PinMessage";

    private String pinUid;
    private String creatorUid;

    public PinMessage() {
    }

    public PinMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If this fails, jsonStr stays null and the JSON step below still runs.
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has() checks keep a missing key as null, not optString's empty string; for
            // {"creatorUid":"u1"}, pinUid becomes null.
            pinUid = jsonObj.has("pinUid") ? jsonObj.optString("pinUid") : null;
            creatorUid = jsonObj.has("creatorUid") ? jsonObj.optString("creatorUid") : null;
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put leaves null fields out of the JSON, so decoding restores them as null.
            jsonObj.put("pinUid", pinUid);
            jsonObj.put("creatorUid", creatorUid);
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Callers get null instead of an exception when UTF-8 is unavailable.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 PinMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pinUid);
        dest.writeString(creatorUid);
    }

    protected PinMessage(Parcel in) {
        pinUid = in.readString();
        creatorUid = in.readString();
    }

    public static final Parcelable.Creator<PinMessage> CREATOR = new Parcelable.Creator<PinMessage>() {
        @Override
        public PinMessage createFromParcel(Parcel source) {
            return new PinMessage(source);
        }

        @Override
        public PinMessage[] newArray(int size) {
            return new PinMessage[size];
        }
    };
}
