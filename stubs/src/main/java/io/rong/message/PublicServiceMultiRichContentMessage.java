// Stand-in for the IM SDK: the built-in content "RC:PSMultiImgTxtMsg"; encodes itself as JSON.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final java.util.ArrayList<RichContentItem> items = new java.util.ArrayList<>();

    public PublicServiceMultiRichContentMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        org.json.JSONArray articles = json.optJSONArray("articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            items.add(new RichContentItem(articles.optJSONObject(i)));
        }
        MessageJson.decode(json, this);
    }

    public java.util.ArrayList<RichContentItem> getMessages() {
        return items;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        org.json.JSONArray articles = new org.json.JSONArray();
        try {
            for (RichContentItem item : items) {
                articles.put(item.toJson());
            }
            json.put("articles", articles);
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

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR = new Creator<PublicServiceMultiRichContentMessage>() {
        @Override
        public PublicServiceMultiRichContentMessage createFromParcel(Parcel in) {
            return MessageJson.read(in, new PublicServiceMultiRichContentMessage(in.createByteArray()));
        }

        @Override
        public PublicServiceMultiRichContentMessage[] newArray(int size) {
            return new PublicServiceMultiRichContentMessage[size];
        }
    };
}
