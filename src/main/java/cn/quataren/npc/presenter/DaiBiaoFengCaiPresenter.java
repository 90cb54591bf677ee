/*
 * Fetches a news list with getNewsList and passes the NewsModel to DaiBiaoFengCaiView. Errors and
 * failure results are reported through onError and onFailure.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.DaiBiaoFengCaiView;

import java.util.Map;

public class DaiBiaoFengCaiPresenter extends BasePresenter<DaiBiaoFengCaiView> {

  public DaiBiaoFengCaiPresenter(DaiBiaoFengCaiView mView) {
    super(mView);
  }

  public void getNewsList(Map<String, Object> params) {
    // params are forwarded to getNewsList unchanged.
    addSubscription(mRetrofitInterface.getNewsList(params), new SubscriberCallBack<NewsModel>() {
      @Override
      protected void onSuccess(NewsModel response) {
        // A null NewsModel is dropped, so the view receives nothing.
        if (response != null) {
          mView.showResult(response);
        }
      }

      @Override
      protected void onError(String ex) {
        mView.onError(ex);
      }

      @Override
      protected void onFailure(BaseResult response) {
        // Only the message text of the failed result is shown.
        mView.onFailure(response.message);
      }
    });
  }
}
