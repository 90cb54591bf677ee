/*
 * Generic result callback: onSuccess delivers typed data and onFailed delivers an error message.
 */
package cn.quataren.npc.listenter;

public interface OnCallBackListener<T> {
    void onSuccess(T data);

    void onFailed(String errorMsg);
}
