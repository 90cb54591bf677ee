// Stand-in for the IM SDK: a content with a file: its local copy and the URL it was uploaded to.
// The client uploads the local file before sending and downloads the URL on request.
package io.rong.imlib.model;

import android.net.Uri;

public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
