// Stand-in for the IM SDK's image loader: opens http(s), file, content and plain-path URIs.
package io.rong.imageloader.core.download;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseImageDownloader implements ImageDownloader {
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20000;

    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseImageDownloader(Context context) {
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + imageUri);
            }
            return connection.getInputStream();
        }
        if (imageUri.startsWith("content://") && context != null) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
            if (in == null) {
                throw new IOException("no content for " + imageUri);
            }
            return in;
        }
        if (imageUri.startsWith("file://")) {
            return new FileInputStream(Uri.parse(imageUri).getPath());
        }
        if (imageUri.startsWith("/")) {
            return new FileInputStream(imageUri);
        }
        throw new IOException("unsupported image URI " + imageUri);
    }
}
