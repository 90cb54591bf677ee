/*
 * Callbacks for saving a summary: a result with no data, a success message, or an error message.
 */
package cn.quataren.npc.view;

/**
 * 履职活动添加总结
 */

public interface LvzhiZongjieAddView {
    void showResult();

    void onError(String error);

    void onSuccess(String msg);
}
