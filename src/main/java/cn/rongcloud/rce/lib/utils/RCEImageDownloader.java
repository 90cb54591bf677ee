/*
 * Extends the authenticated image downloader so that generated-bitmap requests return a default
 * avatar instead of fetched data. The avatar is drawn from a name and an id passed as extra, then
 * PNG-encoded into an in-memory stream.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import io.rong.imkit.utils.RongAuthImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RCEImageDownloader extends RongAuthImageDownloader {

    public RCEImageDownloader(Context context) {
        super(context);
    }

    public RCEImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamByGenerateBitmap(String key, Object extra) {

        // extra must be a String array holding at least the name at index 0 and the id at index 1.
        String[] arr = (String[]) extra;
        Bitmap bitmap = DefaultPortraitGenerate.generateDefaultAvatarBitmap(arr[0], arr[1]);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();
        return new ByteArrayInputStream(bitmapdata);
    }
}
