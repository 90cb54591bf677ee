/*
 * Requests a list of PiBanUserModel entries from getPibanUserList with a caller-built map. A
 * non-null list reaches showResult, errors reach onError as text, and server failures reach
 * onFailure with their message.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.PiBanUserModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.PiBanUserListView;

import java.util.List;
import java.util.Map;

public class PiBanUserListPresenter extends BasePresenter<PiBanUserListView> {

    public PiBanUserListPresenter(PiBanUserListView view) {
        super(view);
    }

    public void getPiBanUserList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getPibanUserList(map), new SubscriberCallBack<List<PiBanUserModel>>() {
            @Override
            protected void onSuccess(List<PiBanUserModel> response) {
                // Only null is filtered here; an empty list still reaches showResult, so the view
                // must handle an empty result itself.
                if (response != null) {
                    mView.showResult(response);
                }
            }

            @Override
            protected void onError(String error) {
                mView.onError(error);
            }

            @Override
            protected void onFailure(BaseResult response) {
                mView.onFailure(response.message);
            }
        });
    }

}
