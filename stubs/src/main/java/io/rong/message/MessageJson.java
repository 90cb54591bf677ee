// Stand-in for the IM SDK: the JSON shared by the built-in contents (sender info, mentions, media
// URL) and their Parcel form, which is their encoded JSON plus the local file path.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

final class MessageJson {
    static final Charset UTF8 = Charset.forName("UTF-8");

    private MessageJson() {
    }

    static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, UTF8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Writes the common fields of the content and returns the JSON's bytes. */
    static byte[] encode(JSONObject json, MessageContent content) {
        try {
            UserInfo user = content.getUserInfo();
            if (user != null) {
                JSONObject userJson = new JSONObject();
                userJson.put("id", user.getUserId());
                userJson.put("name", user.getName());
                userJson.putOpt("portrait", user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
                json.put("user", userJson);
            }
            MentionedInfo mentioned = content.getMentionedInfo();
            if (mentioned != null) {
                JSONObject mentionedJson = new JSONObject();
                mentionedJson.put("type", mentioned.getType().name());
                mentionedJson.put("userIdList", new JSONArray(mentioned.getMentionedUserIdList()));
                mentionedJson.putOpt("mentionedContent", mentioned.getMentionedContent());
                json.put("mentionedInfo", mentionedJson);
            }
            if (content instanceof MediaMessageContent && ((MediaMessageContent) content).getMediaUrl() != null) {
                // Every media content puts its URL under "mediaUrl" in this stub, whereas the
                // SDK's image and file messages use "imageUri" and "fileUrl", so JSON written by
                // the SDK decodes here with no media URL.
                json.put("mediaUrl", ((MediaMessageContent) content).getMediaUrl().toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF8);
    }

    /** Reads the common fields written by encode. */
    static void decode(JSONObject json, MessageContent content) {
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            String portrait = user.optString("portrait", null);
            content.setUserInfo(new UserInfo(user.optString("id"), user.optString("name"),
                    portrait == null ? null : Uri.parse(portrait)));
        }
        JSONObject mentioned = json.optJSONObject("mentionedInfo");
        if (mentioned != null) {
            List<String> ids = new ArrayList<>();
            JSONArray array = mentioned.optJSONArray("userIdList");
            for (int i = 0; array != null && i < array.length(); i++) {
                ids.add(array.optString(i));
            }
            content.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.valueOf(mentioned.optString("type")),
                    ids, mentioned.optString("mentionedContent", null)));
        }
        if (content instanceof MediaMessageContent && json.has("mediaUrl")) {
            ((MediaMessageContent) content).setMediaUrl(Uri.parse(json.optString("mediaUrl")));
        }
    }

    static void write(Parcel dest, MessageContent content) {
        dest.writeByteArray(content.encode());
        Uri local = content instanceof MediaMessageContent ? ((MediaMessageContent) content).getLocalPath() : null;
        dest.writeString(local == null ? null : local.toString());
    }

    /** Reads the rest of a parcel written by write into the content made from its bytes. */
    static <T extends MessageContent> T read(Parcel in, T content) {
        String local = in.readString();
        if (content instanceof MediaMessageContent && local != null) {
            ((MediaMessageContent) content).setLocalPath(Uri.parse(local));
        }
        return content;
    }
}
