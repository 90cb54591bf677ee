package cn.rongcloud.rce.lib.model.internal;

/**
 * 服务器返回的 {code, msg, result} 结构，code 为 10000 时成功，result 为结果数据。
 */
public class GsonResultInfo<T> extends GsonBaseInfo {

    private T result;

    public T getResult() {
        return result;
    }
}
