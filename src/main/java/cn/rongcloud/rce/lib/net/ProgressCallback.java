package cn.rongcloud.rce.lib.net;

/**
 * 上传、下载的进度回调，progress 为 0 到 100 的百分比。
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
