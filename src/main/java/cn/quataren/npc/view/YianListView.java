/*
 * Callbacks that deliver a YianObj result, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.yian.YianObj;

/**
 * 议案
 */

public interface YianListView {
    void showResult(YianObj yianObj);

    void onError(String error);

    void onFailure(String error);
}
