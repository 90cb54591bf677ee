/*
 * Feeds a news screen from two requests. getNewsList loads a NewsModel through the same endpoint
 * as NewsNoticePresenter. getNewsLunBo loads a list of NewsModel.ContentBean items for the
 * separate showLunBoResult callback. Both share onError and onFailure, so from an error alone the
 * view cannot tell which request failed.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.NewsZixunView;

import java.util.List;
import java.util.Map;

public class NewsZixunPresenter extends BasePresenter<NewsZixunView> {

    public NewsZixunPresenter(NewsZixunView view) {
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

    /**
     * Each call is its own subscription, so when both are started they may finish in either order,
     * and the view must accept either callback first.
     */
    public void getNewsLunBo(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getNewsLunBo(map), new SubscriberCallBack<List<NewsModel.ContentBean>>() {
            @Override
            protected void onSuccess(List<NewsModel.ContentBean> response) {
                if (response != null) {
                    mView.showLunBoResult(response);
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
