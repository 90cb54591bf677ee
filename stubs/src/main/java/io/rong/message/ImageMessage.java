// Stand-in for the IM SDK: the built-in content "RC:ImgMsg"; encodes itself as JSON.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;

    public ImageMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        String thumb = json.optString("thumUri", null);
        thumUri = thumb == null ? null : Uri.parse(thumb);
        MessageJson.decode(json, this);
    }

    private ImageMessage() {
    }

    /** An image to send from its local file, with a thumbnail. */
    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.setLocalPath(localUri);
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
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

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            return MessageJson.read(in, new ImageMessage(in.createByteArray()));
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
