// Stand-in for the IM SDK's UI kit: the image downloader of the kit's avatars. A request whose extra
// is {id, name} asks for a generated avatar; any other is fetched as the base downloader does.
package io.rong.imkit.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.rong.imageloader.core.download.BaseImageDownloader;
import io.rong.imkit.widget.AsyncImageView;

public class RongAuthImageDownloader extends BaseImageDownloader {

    public RongAuthImageDownloader(Context context) {
        super(context);
    }

    public RongAuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        if (extra instanceof String[]) {
            return getStreamByGenerateBitmap(imageUri, extra);
        }
        return super.getStream(imageUri, extra);
    }

    /** A PNG of the avatar generated for extra = {id, name}. */
    protected InputStream getStreamByGenerateBitmap(String key, Object extra) throws IOException {
        String[] idAndName = (String[]) extra;
        Bitmap bitmap = AsyncImageView.generateAvatar(idAndName[0], idAndName[1]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
