/*
 * Quote-reply message content and its JSON wire form. encode writes content, userId, the quoted
 * message's tag name as objName, its own encoded JSON under referMsg, and mediaUrl; the byte[]
 * constructor reads the same keys and rebuilds the quoted message through decodeContent.
 * obtainMessage starts a quote with no reply text, and buildSendText copies it with the text
 * added. The Parcel path reuses encode plus the local path.
 */
package cn.quataren.npc.rce.reference;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引用消息：回复的文字（content）加上被引用的消息（referMsg，可以是文字、图片、文件或图文）
 * 及其发送者（userId）。被引用的是图片或文件时，本消息的媒体地址就是它的地址，下载本消息即下载
 * 被引用的文件。引用一条引用消息时，只引用它的回复文字。
 */
@MessageTag(value = "RCE:ReferenceMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ReferenceMessage extends MediaMessageContent {
    private static final String TAG = "ReferenceMessage";

    /**
     * Reply text; null in a quote built by obtainMessage until buildSendText supplies it.
     */
    private String content;
    private String userId;
    private MessageContent referMsg;

    /**
     * Used only by the factory methods, which set the fields directly.
     */
    private ReferenceMessage() {
    }

    public ReferenceMessage(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is always available, so this catch only logs.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RceLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A null default leaves a field null when its key is absent, matching encode, which
            // omits null fields.
            content = jsonObj.optString("content", null);
            userId = jsonObj.optString("userId", null);
            JSONObject refer = jsonObj.optJSONObject("referMsg");
            if (refer != null) {
                // The nested object is turned back into bytes so the quoted type's byte[]
                // constructor can parse it. A missing objName gives "", which matches no type and
                // leaves referMsg null.
                referMsg = decodeContent(jsonObj.optString("objName"), refer.toString().getBytes("UTF-8"));
            }
            // has() is checked so a missing key does not set an empty Uri.
            if (jsonObj.has("mediaUrl")) {
                setMediaUrl(Uri.parse(jsonObj.optString("mediaUrl")));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            // Parse errors are only logged; fields not yet read keep their defaults, and the
            // constructor still returns normally.
            RceLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * 引用 userId 发送的 quoted。只能引用文字、图片、文件、图文和引用消息，其余返回 null。
     */
    public static ReferenceMessage obtainMessage(String userId, MessageContent quoted) {
        if (quoted instanceof ReferenceMessage) {
            // Example: quoting a reference message whose reply is "ok" quotes a TextMessage "ok",
            // so quotes never nest.
            quoted = TextMessage.obtain(((ReferenceMessage) quoted).getEditSendText());
        }
        if (!(quoted instanceof TextMessage || quoted instanceof ImageMessage
                || quoted instanceof FileMessage || quoted instanceof RichContentMessage)) {
            return null;
        }
        ReferenceMessage message = new ReferenceMessage();
        message.userId = userId;
        message.referMsg = quoted;
        // Only media content passes on its URL and local path; text quotes leave both unset.
        if (quoted instanceof MediaMessageContent) {
            message.setMediaUrl(((MediaMessageContent) quoted).getMediaUrl());
            message.setLocalPath(((MediaMessageContent) quoted).getLocalPath());
        }
        return message;
    }

    /**
     * 以 text 作为回复文字，得到要发送的引用消息。
     */
    public ReferenceMessage buildSendText(String text) {
        // Builds a new instance, so the quote from obtainMessage can be reused with other text;
        // referMsg is shared, not copied.
        ReferenceMessage message = new ReferenceMessage();
        message.userId = userId;
        message.referMsg = referMsg;
        message.content = text;
        message.setMediaUrl(getMediaUrl());
        message.setLocalPath(getLocalPath());
        return message;
    }

    public String getEditSendText() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public MessageContent getReferenceContent() {
        return referMsg;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // putOpt skips null values, so absent fields are left out rather than written as JSON
            // null.
            jsonObj.putOpt("content", content);
            jsonObj.putOpt("userId", userId);
            if (referMsg != null) {
                // The quoted class's MessageTag value, which decodeContent later matches against
                // the same annotations.
                jsonObj.put("objName", referMsg.getClass().getAnnotation(MessageTag.class).value());
                // Nested as a JSON object, not a string, so the quoted content's encode output
                // must be JSON.
                jsonObj.put("referMsg", new JSONObject(new String(referMsg.encode(), "UTF-8")));
            }
            if (getMediaUrl() != null) {
                jsonObj.put("mediaUrl", getMediaUrl().toString());
            }
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            RceLog.e(TAG, "JSONException " + e.getMessage());
            // Any failure encodes as an empty byte array.
            return new byte[0];
        }
    }

    /** 按对象名还原被引用的内容；不认识的类型为 null。 */
    private static MessageContent decodeContent(String objName, byte[] data) {
        // The same four types obtainMessage accepts; a quoted reference message was already turned
        // into text there.
        Class<?>[] types = {TextMessage.class, ImageMessage.class, FileMessage.class, RichContentMessage.class};
        for (Class<?> type : types) {
            if (type.getAnnotation(MessageTag.class).value().equals(objName)) {
                try {
                    // Calls the type's public (byte[]) constructor by reflection. A failure is
                    // logged and the loop continues, ending in null.
                    return (MessageContent) type.getConstructor(byte[].class).newInstance(data);
                } catch (Exception e) {
                    RceLog.e(TAG, "decode " + objName + " failed: " + e.getMessage());
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写出编码后的 JSON 和本地路径，与 ReferenceMessage(Parcel) 的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // encode's JSON has no local path, so the path is written separately after it.
        dest.writeByteArray(encode());
        dest.writeString(getLocalPath() == null ? null : getLocalPath().toString());
    }

    protected ReferenceMessage(Parcel in) {
        // Reads the bytes first and then the string, as writeToParcel writes them.
        this(in.createByteArray());
        String localPath = in.readString();
        if (localPath != null) {
            setLocalPath(Uri.parse(localPath));
        }
    }

    /**
     * Parcelable requires this CREATOR, which rebuilds messages through the Parcel constructor.
     */
    public static final Parcelable.Creator<ReferenceMessage> CREATOR = new Parcelable.Creator<ReferenceMessage>() {
        @Override
        public ReferenceMessage createFromParcel(Parcel source) {
            return new ReferenceMessage(source);
        }

        @Override
        public ReferenceMessage[] newArray(int size) {
            return new ReferenceMessage[size];
        }
    };
}
