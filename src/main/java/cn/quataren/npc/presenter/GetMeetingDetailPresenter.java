/*
 * Requests a meeting's detail entries and passes the list of MeetingInfoModel to
 * GetMeetingDetailView. Error strings go to the view's onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.meeting.MeetingInfoModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.GetMeetingDetailView;

import java.util.List;
import java.util.Map;

public class GetMeetingDetailPresenter extends BasePresenter<GetMeetingDetailView> {

  public GetMeetingDetailPresenter(GetMeetingDetailView mView) {
    super(mView);
  }

  public void getMeetingDetailById(Map<String, Object> params) {
    // onFailure is not overridden here, so failure results use SubscriberCallBack's own behaviour.
    addSubscription(mRetrofitInterface.getMeetingDetailById(params), new SubscriberCallBack<List<MeetingInfoModel>>() {
      @Override
      protected void onSuccess(List<MeetingInfoModel> response) {
        // A null list is ignored, while an empty list is still passed to showResult.
        if (response != null) {
          mView.showResult(response);
        }
      }

      @Override
      protected void onError(String ex) {
        mView.onError(ex);
      }
    });
  }

}
