/*
 * Wraps another RequestBody and reports upload progress: writeTo streams the wrapped body through
 * a counting sink that turns the bytes written into a percentage. Content type and length are
 * delegated unchanged.
 */
package cn.rongcloud.rce.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体，在写出时按已写字节数回报上传进度（百分比）。
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressCallback progressCallback;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;
            private int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // With an unknown length (-1) or a zero length, no progress is reported, which
                // also avoids dividing by zero.
                if (total > 0) {
                    // Multiplies before dividing so small ratios are not lost, e.g. 512 of 2048
                    // bytes gives 25. The callback fires only when the whole percent changes.
                    int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progressCallback.onProgress(progress);
                    }
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(counting);
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the buffer through the counting sink, so the
        // final chunk, and with it 100, is reported.
        bufferedSink.flush();
    }
}
