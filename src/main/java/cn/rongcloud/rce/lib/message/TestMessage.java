/*
 * Carries a single text field as an IM message. encode turns it into UTF-8 JSON bytes, and the
 * byte-array constructor parses those bytes back. writeToParcel, the Parcel constructor and
 * CREATOR move the same field between Android components. The annotation registers the type under
 * the tag RCE:TestMsg.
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
 * 测试消息，content 为消息的文字。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:TestMsg", flag = MessageTag.ISPERSISTED)
public class TestMessage extends MessageContent {

    private static final String TAG = "TestMessage";

    private String content;

    public TestMessage() {
    }

    /**
     * A JSONException is logged rather than thrown, which leaves content at null.
     */
    public TestMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // has() is checked first because optString alone would return the empty string for a
            // missing key.
            content = jsonObj.has("content") ? jsonObj.optString("content") : null;
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // With content null, put removes the key, so the bytes are {} and decoding yields null
            // again. A content of "hi" gives {"content":"hi"}.
            jsonObj.put("content", content);
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, callers get null instead of bytes.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 TestMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    protected TestMessage(Parcel in) {
        content = in.readString();
    }

    public static final Parcelable.Creator<TestMessage> CREATOR = new Parcelable.Creator<TestMessage>() {
        @Override
        public TestMessage createFromParcel(Parcel source) {
            return new TestMessage(source);
        }

        @Override
        public TestMessage[] newArray(int size) {
            return new TestMessage[size];
        }
    };
}
