/*
 * Callbacks for a news screen: the NewsModel page, the LunBo list of content beans taken from
 * NewsModel, an error, or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.zixun.NewsModel;

import java.util.List;

/**
 * 资讯
 */

public interface NewsZixunView {
    void showResult(NewsModel newsModel);

    void showLunBoResult(List<NewsModel.ContentBean> lunbos);

    void onError(String error);

    void onFailure(String msg);
}
