/*
 * Callbacks that deliver a NewsModel page, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.zixun.NewsModel;

/**
 * 代表风采
 */

public interface DaiBiaoFengCaiView {
    void showResult(NewsModel newsModel);

    void onError(String error);

    void onFailure(String msg);
}
