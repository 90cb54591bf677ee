/*
 * Wraps a ResponseBody and reports download progress. The first call to source builds one buffered
 * counting source over the wrapped body, and each read adds to a byte total that is turned into a
 * percentage.
 */
package cn.rongcloud.rce.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，在读取时按已读字节数回报下载进度（百分比）。
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressCallback progressCallback;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
        this.responseBody = responseBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Cached, so repeated source calls share one stream and one byte count instead of
        // re-wrapping the body.
        if (bufferedSource == null) {
            final long total = contentLength();
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    if (count != -1) {
                        read += count;
                    }
                    if (total > 0) {
                        // At end of stream (-1) this reports 100; otherwise it reports
                        // read*100/total, e.g. 300 of 1200 bytes gives 25. Unlike uploads, every
                        // read reports, even when the percent has not changed.
                        progressCallback.onProgress(count == -1 ? 100 : (int) (read * 100 / total));
                    }
                    return count;
                }
            });
        }
        return bufferedSource;
    }
}
