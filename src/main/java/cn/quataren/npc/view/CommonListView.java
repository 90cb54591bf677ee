/*
 * Generic callback pair: a list of T items on success, or an error message.
 */
package cn.quataren.npc.view;

import java.util.List;

/**
 * 通用接口返回之后通用方法
 *
 * @param <T>
 */
public interface CommonListView<T> {
    void showResult(List<T> t);

    void onError(String error);
}
