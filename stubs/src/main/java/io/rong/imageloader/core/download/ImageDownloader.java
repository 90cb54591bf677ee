// Stand-in for the IM SDK's image loader: opens the stream of an image URI; extra is the options' extraForDownloader.
package io.rong.imageloader.core.download;

import java.io.IOException;
import java.io.InputStream;

public interface ImageDownloader {
    InputStream getStream(String imageUri, Object extra) throws IOException;
}
