/*
 * Callbacks that deliver a SuggestObj result, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.jianyi.SuggestObj;

/**
 * 建议详情
 */

public interface JianyiListView {
    void showResult(SuggestObj suggestObj);

    void onError(String error);

    void onFailure(String error);
}
