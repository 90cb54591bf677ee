/*
 * Requests a meeting's topics and passes the list of MeetingTopicModel to GetMeetingTopicView.
 * Error strings go to the view's onError.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.meeting.MeetingTopicModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.GetMeetingTopicView;

import java.util.List;
import java.util.Map;

public class GetMeetingTopicPresenter extends BasePresenter<GetMeetingTopicView> {

  public GetMeetingTopicPresenter(GetMeetingTopicView mView) {
    super(mView);
  }

  public void getMeetingTopicById(Map<String, Object> params) {
    // Only onSuccess and onError are overridden; failure results fall back to SubscriberCallBack.
    addSubscription(mRetrofitInterface.getMeetingTopicsById(params), new SubscriberCallBack<List<MeetingTopicModel>>() {
      @Override
      protected void onSuccess(List<MeetingTopicModel> response) {
        // A null list is ignored, while an empty list is still shown.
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
