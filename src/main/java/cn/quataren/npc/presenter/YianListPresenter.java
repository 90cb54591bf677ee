/*
 * Requests three different lists through the inherited retrofit interface, each returning a
 * YianObj that goes to YianListView.showResult. Each callback also overrides onFailure, which
 * receives a BaseResult and passes only its message to the view's onFailure. The view therefore
 * gets errors on two paths, onError and onFailure, and must handle both.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.yian.YianObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.YianListView;

import java.util.Map;

public class YianListPresenter extends BasePresenter<YianListView> {

    public YianListPresenter(YianListView view) {
        super(view);
    }

    /**
     * Calls the endpoint getMyYianList despite the method's own name, so callers pick this method
     * for that endpoint.
     */
    public void getDaibiaoYianList(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.getMyYianList(params), new SubscriberCallBack<YianObj>() {
            @Override
            protected void onSuccess(YianObj response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }

            @Override
            protected void onFailure(BaseResult response) {
                // Reads the message field directly, so a null response here would throw before the
                // view is told.
                mView.onFailure(response.message);
            }
        });
    }

    /**
     * Same callbacks as getDaibiaoYianList; only the endpoint differs, so all three lists arrive
     * at the same showResult.
     */
    public void getMyYianNoDaibiaoNoChengbanList(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.getMyYianNoDaibiaoNoChengbanList(params), new SubscriberCallBack<YianObj>() {
            @Override
            protected void onSuccess(YianObj response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }

    /**
     * Also feeds showResult, so a view showing several of these lists cannot tell from the
     * callback which request answered.
     */
    public void yianChengbanHandleList(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.yianChengbanHandleList(params), new SubscriberCallBack<YianObj>() {
            @Override
            protected void onSuccess(YianObj response) {
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }
}
