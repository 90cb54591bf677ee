/*
 * Posts a caller-built RequestBody to the units endpoint. It hands the returned UnitModel list to
 * showUnitsResult and passes errors to onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.UnitsListView;

import java.util.List;

import okhttp3.RequestBody;

public class UnitsListPresenter extends BasePresenter<UnitsListView> {

    public UnitsListPresenter(UnitsListView view) {
        super(view);
    }

    public void unitsList(RequestBody body) {
        addSubscription(mRetrofitInterface.unitsList(body), new SubscriberCallBack<List<UnitModel>>() {
            @Override
            protected void onSuccess(List<UnitModel> response) {
                // A null list is not forwarded, so the view receives no call at all in that case.
                if (response != null) {
                    mView.showUnitsResult(response);
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mView.onError(errorMsg);
            }
        });
    }
}
