/*
 * Fetches a category list with getCategory and reports it to CategoryListView. A non-null
 * CategoryObj goes to showResult; errors and failure results go to onError or onFailure.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.CategoryObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.CategoryListView;

import java.util.Map;

public class CategoryListPresenter extends BasePresenter<CategoryListView> {

  public CategoryListPresenter(CategoryListView mView) {
    super(mView);
  }

  public void getCategoryList(Map<String, Object> params, int tag) {
    // tag is passed to getCategory together with params, unchanged.
    addSubscription(mRetrofitInterface.getCategory(params, tag), new SubscriberCallBack<CategoryObj>() {
      @Override
      protected void onSuccess(CategoryObj response) {
        // A null response is ignored and the view gets no callback.
        if (response != null) {
          mView.showResult(response);
        }
      }

      @Override
      protected void onError(String ex) {
        mView.onError(ex);
      }

      @Override
      protected void onFailure(BaseResult response) {
        // Only the message of the failed BaseResult reaches the view.
        mView.onFailure(response.message);
      }
    });
  }
}
