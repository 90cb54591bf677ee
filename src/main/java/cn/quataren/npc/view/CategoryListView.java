/*
 * Callbacks that deliver a CategoryObj result, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.CategoryObj;

public interface CategoryListView {
    void showResult(CategoryObj categoryObj);

    void onError(String error);

    void onFailure(String error);
}
