/*
 * Loads the leave-approval list from the Leave_Approval endpoint and passes the outcome to
 * ApprovalListView. A successful non-null ApprovalListObj goes to showResult; errors and failure
 * responses go to onError or onFailure.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.approval.ApprovalListObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.ApprovalListView;

import java.util.Map;

public class ApprovalListPresenter extends BasePresenter<ApprovalListView> {
  public ApprovalListPresenter(ApprovalListView mView) {
    super(mView);
  }

  public void getApprovalList(Map<String, Object> params) {
    // The subscription is registered with BasePresenter through addSubscription, so the request is
    // tied to the presenter's lifecycle there.
    addSubscription(mRetrofitInterface.Leave_Approval(params), new SubscriberCallBack<ApprovalListObj>() {
      @Override
      protected void onSuccess(ApprovalListObj response) {
        // A null body is dropped silently, so the view gets no callback in that case.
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
        // Only the message text of the failed BaseResult is passed on to the view.
        mView.onFailure(response.message);
      }
    });
  }
}
