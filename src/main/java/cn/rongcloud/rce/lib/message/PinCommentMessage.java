/*
 * Notification content with three id strings, pinUid, commentUid and publisherUid, sent as a flat
 * JSON object and passed between Android components as a Parcel. The byte[] constructor and encode
 * use the same key names. writeToParcel and the Parcel constructor use the same string order, so
 * all three ids survive either round trip.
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
 * Ding 消息（留言）有新回复的通知。
 * JSON 中缺少的键：字符串为 null，数字为 0。
 */
@MessageTag(value = "RCE:PinCommentNtfy", flag = MessageTag.NONE)
public class PinCommentMessage extends MessageContent {

    private static final String TAG = "PinCommentMessage";

    private String pinUid;
    private String commentUid;
    private String publisherUid;

    public PinCommentMessage() {
    }

    public PinCommentMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is checked with has() first, because optString would give an empty string
            // for a missing key. For example, {"pinUid":"p1"} leaves commentUid and publisherUid
            // null.
            pinUid = jsonObj.has("pinUid") ? jsonObj.optString("pinUid") : null;
            commentUid = jsonObj.has("commentUid") ? jsonObj.optString("commentUid") : null;
            publisherUid = jsonObj.has("publisherUid") ? jsonObj.optString("publisherUid") : null;
        } catch (JSONException e) {
            // A body that is not a JSON object fails in the JSONObject constructor, so all three
            // fields remain null.
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put with a null value leaves the key out, which matches how the constructor reads a
            // missing key back as null.
            jsonObj.put("pinUid", pinUid);
            jsonObj.put("commentUid", commentUid);
            jsonObj.put("publisherUid", publisherUid);
        } catch (JSONException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Null is returned instead of bytes if UTF-8 cannot be used.
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序须与 PinCommentMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pinUid);
        dest.writeString(commentUid);
        dest.writeString(publisherUid);
    }

    protected PinCommentMessage(Parcel in) {
        pinUid = in.readString();
        commentUid = in.readString();
        publisherUid = in.readString();
    }

    public static final Parcelable.Creator<PinCommentMessage> CREATOR = new Parcelable.Creator<PinCommentMessage>() {
        @Override
        public PinCommentMessage createFromParcel(Parcel source) {
            return new PinCommentMessage(source);
        }

        @Override
        public PinCommentMessage[] newArray(int size) {
            return new PinCommentMessage[size];
        }
    };
}
