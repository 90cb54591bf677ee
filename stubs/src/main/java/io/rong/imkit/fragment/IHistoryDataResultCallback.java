// Stand-in for the IM SDK's UI kit: the answer to a request for older messages (null on failure).
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);
}
