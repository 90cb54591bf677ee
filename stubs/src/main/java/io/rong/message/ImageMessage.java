// Stand-in for the IM SDK: the built-in content "RC:ImgMsg"; encodes itself as JSON with its
// thumbnail inside (base64 JPEG), which the receiving side keeps as a local file; the image itself
// travels as the media file.
package io.rong.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;

    private static final int THUMB_SIZE = 240;

    public ImageMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        String thumb = json.optString("content", null);
        if (thumb != null) {
            thumUri = saveThumbnail(thumb);
        }
        MessageJson.decode(json, this);
    }

    /** Keeps the thumbnail as a file named after its content, in the temporary (cache) folder. */
    private static Uri saveThumbnail(String base64) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(base64.getBytes(MessageJson.UTF8));
            File dir = new File(System.getProperty("java.io.tmpdir"), "rc_thumb");
            File file = new File(dir, String.format("%032x", new BigInteger(1, digest)) + ".jpg");
            if (!file.isFile()) {
                dir.mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(Base64.decode(base64, Base64.NO_WRAP));
                } finally {
                    out.close();
                }
            }
            return Uri.fromFile(file);
        } catch (IOException | NoSuchAlgorithmException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The thumbnail file, or the local image scaled down, as JPEG bytes; null without either. */
    private byte[] thumbnail() {
        Uri source = thumUri != null && thumUri.getPath() != null && new File(thumUri.getPath()).isFile() ? thumUri : getLocalPath();
        if (source == null || source.getPath() == null || !new File(source.getPath()).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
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
            byte[] thumb = thumbnail();
            json.putOpt("content", thumb == null ? null : Base64.encodeToString(thumb, Base64.NO_WRAP));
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
