/*
 * Decodes a JSON payload holding a pin identifier, a timestamp and an array of receiver IDs, and
 * moves the same data between processes as a Parcelable. The receivers list is created with the
 * object and filled in place by both constructors. Because it is never reassigned, it is never
 * null. writeToParcel and the Parcel constructor share the order pinUid, timestamp, receivers.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:PinNewReciver", flag = MessageTag.NONE)
public class PinNewReceiverMessage extends MessageContent {

    private static final String TAG = "PinNewReceiverMessage";

    public static final Parcelable.Creator<PinNewReceiverMessage> CREATOR = new Parcelable.Creator<PinNewReceiverMessage>() {
        @Override
        public PinNewReceiverMessage createFromParcel(Parcel source) {
            return new PinNewReceiverMessage(source);
        }
        @Override
        public PinNewReceiverMessage[] newArray(int size) {
            return new PinNewReceiverMessage[size];
        }
    };

    private String pinUid;
    /**
     * Field initializers run before either constructor body, so both constructors can add to this
     * list directly.
     */
    private List<String> receivers = new ArrayList<>();
    private long timestamp;

    public PinNewReceiverMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("pinUid"))
                setPinUid(jsonObj.optString("pinUid"));
            if (jsonObj.has("timestamp"))
                setTimestamp(jsonObj.optLong("timestamp"));
            // If receivers is not a JSON array, getJSONArray throws after pinUid and timestamp are
            // already set and the list is cleared, which leaves a partly filled object.
            if (jsonObj.has("receivers")){
                receivers.clear();
                JSONArray jsonArray = jsonObj.getJSONArray("receivers");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Elements are read as strings in array order; for example ["a","b"]
                        // yields receivers a then b.
                        String receiverId = jsonArray.optString(i);
                        receivers.add(receiverId);
                    }
                }
            }

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    private PinNewReceiverMessage(Parcel in) {
        setPinUid(in.readString());
        setTimestamp(in.readLong());
        // Fills the list made at declaration, after the two scalar fields, as writeToParcel wrote
        // them.
        in.readStringList(receivers);
    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPinUid());
        dest.writeLong(getTimestamp());
        dest.writeStringList(receivers);
    }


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

    /**
     * Returns the internal list itself, so any change a caller makes is seen by this message.
     */
    public List<String> getReceivers() {
        return receivers;
    }
}
