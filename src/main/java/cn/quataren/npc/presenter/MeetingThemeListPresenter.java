/*
 * Loads themes as a List of MeetingThemeModel from meetingThemeList and hands them to a generic
 * CommonListView, so any list screen with that element type can host this presenter.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.meeting.MeetingThemeModel;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.CommonListView;

import java.util.List;
import java.util.Map;

public class MeetingThemeListPresenter extends BasePresenter<CommonListView<MeetingThemeModel>> {

    public MeetingThemeListPresenter(CommonListView<MeetingThemeModel> view) {
        super(view);
    }

    public void meetingThemeList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.meetingThemeList(map), new SubscriberCallBack<List<MeetingThemeModel>>() {
            @Override
            protected void onSuccess(List<MeetingThemeModel> response) {
                // Only a null list is dropped; an empty list is still passed on, so the view sees
                // it as an empty result.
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
