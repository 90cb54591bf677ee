// Stand-in for the IM SDK: the built-in content "RC:PSImgTxtMsg"; encodes itself as JSON.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PublicServiceRichContentMessage extends MessageContent {
    private RichContentItem item;

    public PublicServiceRichContentMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        JSONObject article = json.optJSONObject("article");
        item = article == null ? null : new RichContentItem(article);
        MessageJson.decode(json, this);
    }

    public RichContentItem getMessage() {
        return item;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("article", item == null ? null : item.toJson());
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

    public static final Creator<PublicServiceRichContentMessage> CREATOR = new Creator<PublicServiceRichContentMessage>() {
        @Override
        public PublicServiceRichContentMessage createFromParcel(Parcel in) {
            return MessageJson.read(in, new PublicServiceRichContentMessage(in.createByteArray()));
        }

        @Override
        public PublicServiceRichContentMessage[] newArray(int size) {
            return new PublicServiceRichContentMessage[size];
        }
    };
}
