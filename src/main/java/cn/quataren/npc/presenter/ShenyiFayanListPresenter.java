/*
 * Loads lists of ShenyiFayanModel entries for a CommonListView through the retrofit interface
 * inherited from BasePresenter. Both methods share one callback shape: the BaseContentModel
 * response is unwrapped with getContent and passed to showResult, and an error message goes to
 * onError. They differ only in the endpoint called: the general list or the list waiting for
 * audit.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseContentModel;
import cn.quataren.npc.model.shenyi.ShenyiFayanModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.CommonListView;

import java.util.Map;

public class ShenyiFayanListPresenter extends BasePresenter<CommonListView<ShenyiFayanModel>> {

    public ShenyiFayanListPresenter(CommonListView<ShenyiFayanModel> view) {
        super(view);
    }

    public void shenyiFayanList(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.shenyiFanyan(params), new SubscriberCallBack<BaseContentModel<ShenyiFayanModel>>() {
            @Override
            protected void onSuccess(BaseContentModel<ShenyiFayanModel> response) {
                // A null response is dropped, so the view then gets neither a result nor an error
                // and must not wait on one.
                if (response != null) {
                    mView.showResult(response.getContent());
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }

    /**
     * Uses the same view and callback as shenyiFayanList, so the view cannot tell from showResult
     * which of the two lists arrived.
     */
    public void shenyiFayanWaitAuditList(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.shenyiFanyanWaitAudit(params), new SubscriberCallBack<BaseContentModel<ShenyiFayanModel>>() {
            @Override
            protected void onSuccess(BaseContentModel<ShenyiFayanModel> response) {
                if (response != null) {
                    mView.showResult(response.getContent());
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }
}
