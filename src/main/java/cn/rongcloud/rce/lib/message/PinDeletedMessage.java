/*
 * Reads a UTF-8 JSON payload with operatorUid, pinUid and timestamp into message content, and
 * carries the same three fields through a Parcel. The byte-array constructor sets each field
 * through its setter only when its key exists. The Parcel constructor reads fields back in exactly
 * the order writeToParcel writes them.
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

@MessageTag(value = "RCE:PinDeleted", flag = 16)
public class PinDeletedMessage extends MessageContent {

    private static final String TAG = "PinDeletedMessage";

    @Override
    public byte[] encode() {
        return null;
    }

    public PinDeletedMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // An absent key is skipped, leaving that field null or 0, and optLong turns a
            // non-numeric timestamp into 0.
            if (jsonObj.has("operatorUid"))
                setOperatorUid(jsonObj.optString("operatorUid"));
            if (jsonObj.has("pinUid"))
                setPinUid(jsonObj.optString("pinUid"));
            if (jsonObj.has("timestamp"))
                setTimestamp(jsonObj.optLong("timestamp"));

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on malformed input the message
            // keeps all default values.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and the long are written positionally, so this sequence is the contract with the
        // Parcel constructor.
        dest.writeString(getOperatorUid());
        dest.writeString(getPinUid());
        dest.writeLong(getTimestamp());
    }

    /**
     * Must stay in step with writeToParcel: operatorUid, pinUid, timestamp.
     */
    public PinDeletedMessage(Parcel in) {
        setOperatorUid(in.readString());
        setPinUid(in.readString());
        setTimestamp(in.readLong());
    }

    public static final Parcelable.Creator<PinDeletedMessage> CREATOR = new Parcelable.Creator<PinDeletedMessage>() {

        @Override
        public PinDeletedMessage createFromParcel(Parcel source) {
            return new PinDeletedMessage(source);
        }

        @Override
        public PinDeletedMessage[] newArray(int size) {
            return new PinDeletedMessage[size];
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
