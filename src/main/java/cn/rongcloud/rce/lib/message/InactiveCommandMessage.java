/*
 * Status-flagged command message carrying a user id and a reason. Both are read from a JSON
 * payload and passed through Android Parcels as two strings in the order userId, reason.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:InactiveCmd", flag = MessageTag.STATUS)
public class InactiveCommandMessage extends MessageContent {

    private String userId;


    private String reason;

    public InactiveCommandMessage(byte[] data) {
        // Missing keys give empty strings through optString. Malformed JSON is only printed and
        // leaves both fields null.
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            userId = jsonObj.optString("userId");
            reason = jsonObj.optString("reason");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public byte[] encode() {
        // Returns no bytes; content comes only from the byte[] and Parcel constructors.
        return new byte[0];
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.reason);
    }


    /**
     * Reads the two strings in the same order writeToParcel writes them.
     */
    protected InactiveCommandMessage(Parcel in) {

        this.userId = in.readString();
        this.reason = in.readString();
    }

    public static final Creator<InactiveCommandMessage> CREATOR = new Creator<InactiveCommandMessage>() {
        @Override
        public InactiveCommandMessage createFromParcel(Parcel source) {
            return new InactiveCommandMessage(source);
        }

        @Override
        public InactiveCommandMessage[] newArray(int size) {
            return new InactiveCommandMessage[size];
        }
    };
}
