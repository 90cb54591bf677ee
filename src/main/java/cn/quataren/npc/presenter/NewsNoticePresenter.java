/*
 * Fetches news through getNewsList with a caller-built map; a non-null NewsModel goes to
 * showResult, transport errors to onError, and server failures, as message text, to onFailure.
 * NewsZixunPresenter calls the same endpoint, so only the map's contents distinguish the two
 * requests.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.NewsNoticeView;

import java.util.Map;

public class NewsNoticePresenter extends BasePresenter<NewsNoticeView> {

    public NewsNoticePresenter(NewsNoticeView view) {
        super(view);
    }

    public void getNewsList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getNewsList(map), new SubscriberCallBack<NewsModel>() {
            @Override
            protected void onSuccess(NewsModel response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }

}
