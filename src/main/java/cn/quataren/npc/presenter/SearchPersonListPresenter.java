/*
 * Searches people via searchPersonByName and passes the caller's map unchanged, so the search text
 * must already be in it; matches arrive as a List of PersonModel on a generic CommonListView.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.CommonListView;

import java.util.List;
import java.util.Map;

public class SearchPersonListPresenter extends BasePresenter<CommonListView<PersonModel>> {


    public SearchPersonListPresenter(CommonListView<PersonModel> view) {
        super(view);
    }

    public void searchPersonList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.searchPersonByName(map), new SubscriberCallBack<List<PersonModel>>() {
            @Override
            protected void onSuccess(List<PersonModel> response) {
                // A null result is dropped, while an empty list is still passed to the view.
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
