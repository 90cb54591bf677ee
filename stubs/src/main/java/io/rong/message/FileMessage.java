// Stand-in for the IM SDK: the built-in content "RC:FileMsg"; encodes itself as JSON.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MediaMessageContent {
    private String name;
    private long size;
    private String type;
    /** Download progress in percent, kept while the file is fetched. */
    public int progress;

    public FileMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        name = json.optString("name");
        size = json.optLong("size");
        type = json.optString("type");
        MessageJson.decode(json, this);
    }

    private FileMessage() {
    }

    /** A file to send from its local path; name, size and type come from the file. */
    public static FileMessage obtain(Uri localPath) {
        FileMessage message = new FileMessage();
        java.io.File file = new java.io.File(localPath.getPath());
        message.name = file.getName();
        message.size = file.length();
        int dot = message.name.lastIndexOf(46);
        message.type = dot < 0 ? "" : message.name.substring(dot + 1);
        message.setLocalPath(localPath);
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public Uri getFileUrl() {
        return getMediaUrl();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("size", size);
            json.put("type", type);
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

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel in) {
            return MessageJson.read(in, new FileMessage(in.createByteArray()));
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
