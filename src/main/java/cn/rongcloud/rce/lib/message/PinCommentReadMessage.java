/*
 * Decodes a JSON payload holding a pin identifier and a timestamp into message content, and passes
 * the same two fields between processes as a Parcelable. The byte-array constructor reads the
 * bytes as UTF-8 and parses them once. writeToParcel and the Parcel constructor must keep the same
 * field order: the string first, then the long.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:PinCommentRead", flag = 16)
public class PinCommentReadMessage extends MessageContent {

    private static final String TAG = "PinCommentReadMessage";

    @Override
    public byte[] encode() {
        return null;
    }

    public PinCommentReadMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Each key is applied only when present, so a missing key leaves pinUid null or timestamp
        // 0, and optLong also yields 0 for a value it cannot read as a number.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("pinUid"))
                setPinUid(jsonObj.optString("pinUid"));
            if (jsonObj.has("timestamp"))
                setTimestamp(jsonObj.optLong("timestamp"));

        } catch (JSONException e) {
            // A malformed payload is only logged, so the constructor still returns an object whose
            // fields keep their defaults.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPinUid());
        dest.writeLong(getTimestamp());
    }

    /**
     * Reads in the order writeToParcel wrote, pinUid first and then timestamp.
     */
    public PinCommentReadMessage(Parcel in) {
        setPinUid(in.readString());
        setTimestamp(in.readLong());
    }

    public static final Parcelable.Creator<PinCommentReadMessage> CREATOR = new Parcelable.Creator<PinCommentReadMessage>() {

        @Override
        public PinCommentReadMessage createFromParcel(Parcel source) {
            return new PinCommentReadMessage(source);
        }

        @Override
        public PinCommentReadMessage[] newArray(int size) {
            return new PinCommentReadMessage[size];
        }
    };

    private String pinUid;
    private long timestamp;

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
