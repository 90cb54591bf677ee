/*
 * Requests the lvzhiZongjieMyList endpoint with a caller-built map, passes a non-null
 * LvzhiZongjieListBean to showResult and sends error text to onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.bean.lvzhi.LvzhiZongjieListBean;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.LvzhiZongjieListView;

import java.util.Map;

public class LvzhiZongjieListPresenter extends BasePresenter<LvzhiZongjieListView> {

    public LvzhiZongjieListPresenter(LvzhiZongjieListView view) {
        super(view);
    }

    public void lvzhiZonjieMyList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.lvzhiZongjieMyList(map), new SubscriberCallBack<LvzhiZongjieListBean>() {
            @Override
            protected void onSuccess(LvzhiZongjieListBean response) {
                // A null reply is skipped, which leaves the view with no callback at all for this
                // request.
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
