/*
 * Fetches sign-in records through getMettingSigninPeopleList using a caller-built map and shows a
 * non-null MeetingSignInObj through showResult. Transport errors reach onError, and
 * server-reported failures reach onFailure.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.meeting.MeetingSignInObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.MeetingSigninListView;

import java.util.Map;

public class MeetingSigninListPresenter extends BasePresenter<MeetingSigninListView> {

    public MeetingSigninListPresenter(MeetingSigninListView view) {
        super(view);
    }

    public void getMettingSigninPeopleList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getMettingSigninPeopleList(map), new SubscriberCallBack<MeetingSignInObj>() {
            @Override
            protected void onSuccess(MeetingSignInObj response) {
                // A null reply body triggers no view callback at all.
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
                // The view receives only the message string of the failed result, not its code.
                mView.onFailure(response.message);
            }
        });
    }

}
