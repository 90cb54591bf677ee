/*
 * Conference message carrying a single callId, stored as JSON under that key. encode and the
 * byte[] constructor are inverses, as are writeToParcel and the Parcel constructor. The byte[]
 * decoder logs malformed input and leaves callId null instead of throwing.
 */
package cn.rongcloud.rce.lib.conference.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话会议进行中服务器发来的心跳，callId 为会议的 ID。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:CnfPing", flag = MessageTag.NONE)
public class ConferenceCallPingMessage extends MessageContent {

    private static final String TAG = "ConferenceCallPingMessage";

    private String callId;

    public ConferenceCallPingMessage() {
    }

    public ConferenceCallPingMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Checking has() first keeps a missing key as null instead of optString's empty
            // string.
            callId = jsonObj.has("callId") ? jsonObj.optString("callId") : null;
        } catch (JSONException e) {
            // Parse errors are only logged, leaving callId null.
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null callId makes put drop the key, so the result is an empty object that decodes
            // back to null.
            jsonObj.put("callId", callId);
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Null instead of bytes if UTF-8 is unavailable.
            return null;
        }
    }

    public String getCallId() {
        return callId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 ConferenceCallPingMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single nullable string; writeString accepts null and readString returns it as null.
        dest.writeString(callId);
    }

    protected ConferenceCallPingMessage(Parcel in) {
        callId = in.readString();
    }

    public static final Parcelable.Creator<ConferenceCallPingMessage> CREATOR = new Parcelable.Creator<ConferenceCallPingMessage>() {
        @Override
        public ConferenceCallPingMessage createFromParcel(Parcel source) {
            return new ConferenceCallPingMessage(source);
        }

        @Override
        public ConferenceCallPingMessage[] newArray(int size) {
            return new ConferenceCallPingMessage[size];
        }
    };
}
