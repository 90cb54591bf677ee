/*
 * Fetches the lvzhiJiluList endpoint with a caller-built map and shows the reply through the same
 * LvzhiHdListView and LvzhiHdListBean types as LvzhiHdListPresenter, so one view implementation
 * can host either presenter.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.bean.lvzhi.LvzhiHdListBean;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.LvzhiHdListView;

import java.util.Map;

public class LvzhiJiluListPresenter extends BasePresenter<LvzhiHdListView> {

    public LvzhiJiluListPresenter(LvzhiHdListView view) {
        super(view);
    }

    public void lvzhiJiluList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.lvzhiJiluList(map), new SubscriberCallBack<LvzhiHdListBean>() {
            @Override
            protected void onSuccess(LvzhiHdListBean response) {
                // Null replies are ignored, and errors go to onError as text.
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
