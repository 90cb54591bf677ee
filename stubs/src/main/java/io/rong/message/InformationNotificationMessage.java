// Stand-in for the IM SDK: the built-in content "RC:InfoNtf"; encodes itself as JSON.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends NotificationMessage {
    private String message;

    public InformationNotificationMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        message = json.optString("message");
        MessageJson.decode(json, this);
    }

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Only the text is written here, while the SDK's info notice also carries an "extra"
            // string, which this stub neither writes nor reads.
            json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return MessageJson.encode(json, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MessageJson.write(dest, this);
    }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel in) {
            return MessageJson.read(in, new InformationNotificationMessage(in.createByteArray()));
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };
}
