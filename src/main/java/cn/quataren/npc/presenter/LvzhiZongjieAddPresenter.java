/*
 * Submits a new entry to the lvzhiZongjieAdd endpoint from a caller-built field map and tells the
 * view only whether the call went through.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.LvzhiZongjieAddView;

import java.util.Map;

public class LvzhiZongjieAddPresenter extends BasePresenter<LvzhiZongjieAddView> {

    public LvzhiZongjieAddPresenter(LvzhiZongjieAddView view) {
        super(view);
    }

    public void lvzhiZongjieAdd(Map<String, Object> map) {
        // The callback is raw, so the reply body is typed as Object and thrown away; showResult
        // takes no argument and only signals success.
        addSubscription(mRetrofitInterface.lvzhiZongjieAdd(map), new SubscriberCallBack() {
            @Override
            protected void onSuccess(Object response) {
                mView.showResult();
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }
        });
    }
}
