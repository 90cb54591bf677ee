/*
 * Callbacks for a channel-based news screen: the channel list, a NewsModel page for the chosen
 * channel, or an error message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.zixun.NewsChannelsItemModel;
import cn.quataren.npc.model.zixun.NewsModel;

import java.util.List;

public interface XuexiPeixunListView {
    void showChannelsResult(List<NewsChannelsItemModel> newsChannelsItemModels);

    void showResult(NewsModel newsModel);

    void onError(String error);
}
