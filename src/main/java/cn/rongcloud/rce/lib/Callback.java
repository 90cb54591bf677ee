/*
 * Reports an async outcome: onSuccess with the value, or onFail with an error code.
 */
package cn.rongcloud.rce.lib;

/**
 * 异步操作的结果回调，在调用方所在的工作线程中回调。
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(RceErrorCode errorCode);
}
