/*
 * Reports the outcome of a conference request: onSuccess receives the typed result, and onFail
 * receives a ConferenceCallErrorCode.
 */
package cn.rongcloud.rce.lib.conference.net;

import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;

/**
 * 电话会议请求的结果回调。
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(ConferenceCallErrorCode errorCode);
}
