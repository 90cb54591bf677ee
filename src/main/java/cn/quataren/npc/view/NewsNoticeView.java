/*
 * Callbacks that deliver a NewsModel page of notices, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.zixun.NewsModel;

/**
 * 公告通知
 */

public interface NewsNoticeView {
    void showResult(NewsModel newsModel);

    void onError(String error);

    void onFailure(String msg);
}
