/*
 * Decodes a JSON payload naming an operator, a pin and a timestamp into message content, and
 * passes those three fields between processes as a Parcelable. The byte-array constructor parses
 * the UTF-8 JSON once and sets each field through its setter. writeToParcel and the Parcel
 * constructor share one fixed order: operatorUid, pinUid, timestamp. JSON errors are logged rather
 * than thrown.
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

@MessageTag(value = "RCE:PinConfirm", flag = MessageTag.NONE)
public class PinConfirmMessage extends MessageContent {

    private static final String TAG = "PinConfirmMessage";

    @Override
    public byte[] encode() {
        return null;
    }

    public PinConfirmMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Keys are optional and each is checked on its own, so an absent key leaves its field
            // at null or 0.
            if (jsonObj.has("operatorUid"))
                setOperatorUid(jsonObj.optString("operatorUid"));
            if (jsonObj.has("pinUid"))
                setPinUid(jsonObj.optString("pinUid"));
            if (jsonObj.has("timestamp"))
                setTimestamp(jsonObj.optLong("timestamp"));

        } catch (JSONException e) {
            // Parsing can only fail when the JSONObject is built, before any setter runs, so a
            // failure here leaves every field at its default.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, because Parcel values carry no
        // names.
        dest.writeString(getOperatorUid());
        dest.writeString(getPinUid());
        dest.writeLong(getTimestamp());
    }

    /**
     * Mirrors writeToParcel: operator, then pin, then timestamp. Reordering either side would swap
     * the two strings without any error.
     */
    public PinConfirmMessage(Parcel in) {
        setOperatorUid(in.readString());
        setPinUid(in.readString());
        setTimestamp(in.readLong());
    }

    public static final Parcelable.Creator<PinConfirmMessage> CREATOR = new Parcelable.Creator<PinConfirmMessage>() {

        @Override
        public PinConfirmMessage createFromParcel(Parcel source) {
            return new PinConfirmMessage(source);
        }

        @Override
        public PinConfirmMessage[] newArray(int size) {
            return new PinConfirmMessage[size];
        }
    };

    private String pinUid;
    private String operatorUid;
    private long timestamp;

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public String getOperatorUid() {
        return operatorUid;
    }

    public void setOperatorUid(String operatorUid) {
        this.operatorUid = operatorUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
