// Stand-in for the IM SDK: the built-in content "RC:LBSMsg"; encodes itself as JSON.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;

    public LocationMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        lat = json.optDouble("latitude");
        lng = json.optDouble("longitude");
        poi = json.optString("poi");
        MessageJson.decode(json, this);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        // The SDK's location message also sends a base64 map thumbnail under "content", while this
        // stub writes only the coordinates and the place name.
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", lat);
            json.put("longitude", lng);
            json.put("poi", poi);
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

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel in) {
            return MessageJson.read(in, new LocationMessage(in.createByteArray()));
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}
