/*
 * Sends two write requests through the retrofit interface inherited from BasePresenter and reports
 * the outcome to a CommonListView. Each call registers its subscription with addSubscription. On
 * success, each ignores the response body and calls showResult with null; on failure, it passes
 * the error message to onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.CommonListView;

import java.util.Map;

public class ShenyiFayanAddPresenter extends BasePresenter<CommonListView> {

    public ShenyiFayanAddPresenter(CommonListView view) {
        super(view);
    }

    public void shenyiFayanAdd(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.shenyiFanyanAdd(params), new SubscriberCallBack() {
            @Override
            protected void onSuccess(Object response) {
                // Null carries no data, so the view can only learn from it that the add request
                // finished without error.
                mView.showResult(null);
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }

    public void shenyiFayanShenhe(Map<String, Object> params) {
        addSubscription(mRetrofitInterface.shenyiFanyanShenhe(params), new SubscriberCallBack() {
            @Override
            protected void onSuccess(Object response) {
                mView.showResult(null);
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }
}
