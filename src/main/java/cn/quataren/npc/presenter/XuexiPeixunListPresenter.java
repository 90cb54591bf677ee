/*
 * Fetches two kinds of data for a XuexiPeixunListView through the inherited retrofit interface: a
 * NewsModel page chosen by a parameter map, and the list of channels for a site. Each result goes
 * to its own view method, showResult or showChannelsResult, so the view can handle pages and
 * channels apart. Null responses are skipped, and errors from either call go to onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.zixun.NewsChannelsItemModel;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.XuexiPeixunListView;

import java.util.List;
import java.util.Map;

public class XuexiPeixunListPresenter extends BasePresenter<XuexiPeixunListView> {

    public XuexiPeixunListPresenter(XuexiPeixunListView view) {
        super(view);
    }

    public void xuexiPeixunList(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.getNewsList(params), new SubscriberCallBack<NewsModel>() {
            @Override
            protected void onSuccess(NewsModel response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }

    /**
     * The channel request takes only the site id from the caller; the second argument is fixed to
     * an empty string for every call.
     */
    public void newsChannels(int siteId) {
        addSubscription(mRetrofitInterface.newsChannels(siteId, ""), new SubscriberCallBack<List<NewsChannelsItemModel>>() {
            @Override
            protected void onSuccess(List<NewsChannelsItemModel> response) {
                if (response != null) {
                    mView.showChannelsResult(response);
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }
}
