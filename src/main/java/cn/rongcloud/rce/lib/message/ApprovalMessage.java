/*
 * IM message content that carries one text field. It is turned into JSON bytes for sending,
 * rebuilt from received bytes, and written to a Parcel to move between Android components. The
 * byte[] constructor and encode are the two ends of the same one-key JSON format.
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
 * 审批机器人发来的审批通知，content 为通知的文字。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:ApprovalMsg", flag = MessageTag.ISCOUNTED)
public class ApprovalMessage extends MessageContent {

    private static final String TAG = "ApprovalMessage";

    private String content;

    public ApprovalMessage() {
    }

    public ApprovalMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // After this failure jsonStr stays null, and the JSON parse below still runs.
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // has() is checked first because optString alone would turn a missing key into an
            // empty string, so an absent key and an empty value would look the same.
            content = jsonObj.has("content") ? jsonObj.optString("content") : null;
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // org.json's put removes the key when the value is null. A null content therefore
            // encodes as {}, and decoding {} gives null again.
            jsonObj.put("content", content);
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Callers get null instead of an exception if UTF-8 is unavailable.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 ApprovalMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    protected ApprovalMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * Android uses this to rebuild the message from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ApprovalMessage> CREATOR = new Parcelable.Creator<ApprovalMessage>() {
        @Override
        public ApprovalMessage createFromParcel(Parcel source) {
            return new ApprovalMessage(source);
        }

        @Override
        public ApprovalMessage[] newArray(int size) {
            return new ApprovalMessage[size];
        }
    };
}
