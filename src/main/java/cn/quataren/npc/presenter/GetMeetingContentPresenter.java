/*
 * Requests one meeting's content by the given params and passes the MeetingModel to
 * GetMeetingCotentView. Errors reach the view's onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.GetMeetingCotentView;

import java.util.Map;

public class GetMeetingContentPresenter extends BasePresenter<GetMeetingCotentView> {
  public GetMeetingContentPresenter(GetMeetingCotentView mView) {
    super(mView);
  }

  public void getMeetingContentById(Map<String, Object> params){

    // Only onSuccess and onError are overridden here, so failure results are left to
    // SubscriberCallBack's own handling.
    addSubscription(mRetrofitInterface.getMeetingContentById(params), new SubscriberCallBack<MeetingModel>() {
      @Override
      protected void onSuccess(MeetingModel response) {
        // A null model produces no view callback.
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
