// Stand-in for the IM SDK's image loader: the downloaded originals, one file per image URI.
package io.rong.imageloader.cache.disc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
    /** The cached file of the URI, or null. */
    File get(String imageUri);

    File save(String imageUri, InputStream in) throws IOException;

    boolean remove(String imageUri);
}
