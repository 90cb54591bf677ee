// Stand-in for the IM SDK: the short-video ("sight") content; its file travels like any media file.
package io.rong.sight.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SightMessage extends MediaMessageContent {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private int duration;
    private String name;

    public SightMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            duration = json.optInt("duration");
            name = json.optString("name");
            if (json.has("sightUrl")) {
                setMediaUrl(Uri.parse(json.getString("sightUrl")));
            }
        } catch (JSONException e) {
            // an unreadable content stays empty
        }
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("duration", duration);
            json.put("name", name);
            json.putOpt("sightUrl", getMediaUrl() == null ? null : getMediaUrl().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        dest.writeString(getLocalPath() == null ? null : getLocalPath().toString());
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel in) {
            SightMessage message = new SightMessage(in.createByteArray());
            String local = in.readString();
            message.setLocalPath(local == null ? null : Uri.parse(local));
            return message;
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
