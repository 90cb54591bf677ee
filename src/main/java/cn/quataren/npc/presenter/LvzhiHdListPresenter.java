/*
 * Loads one list for the view: lvzhiHdList sends the caller's query map to the lvzhiHdList
 * endpoint, passes a non-null LvzhiHdListBean to showResult and reports errors as text through
 * onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.bean.lvzhi.LvzhiHdListBean;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.LvzhiHdListView;

import java.util.Map;

public class LvzhiHdListPresenter extends BasePresenter<LvzhiHdListView> {

    public LvzhiHdListPresenter(LvzhiHdListView view) {
        super(view);
    }

    public void lvzhiHdList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.lvzhiHdList(map), new SubscriberCallBack<LvzhiHdListBean>() {
            @Override
            protected void onSuccess(LvzhiHdListBean response) {
                // A null reply reaches neither showResult nor onError.
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }
        });
    }
}
