/*
 * Loads the current user's leave-approval list from Leave_Approval_Of_Mine and sends it to
 * ApprovalOfMineListView. The response type and callback handling are the same as the general
 * approval list.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.approval.ApprovalListObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.ApprovalOfMineListView;

import java.util.Map;

public class ApprovalOfMineListPresenter extends BasePresenter<ApprovalOfMineListView> {
  public ApprovalOfMineListPresenter(ApprovalOfMineListView mView) {
    super(mView);
  }

  public void getApprovalOfMineList(Map<String, Object> params) {
    // The caller's params map is forwarded unchanged as the request parameters.
    addSubscription(mRetrofitInterface.Leave_Approval_Of_Mine(params), new SubscriberCallBack<ApprovalListObj>() {
      @Override
      protected void onSuccess(ApprovalListObj response) {
        // A null response produces no view callback at all.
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
        // The view receives only the message field of the failed result.
        mView.onFailure(response.message);
      }
    });
  }
}
