/*
 * Requests a meeting list through qing_Jia_Meeting_List with a caller-built map and hands a
 * non-null MeetingListObj to showResult. Transport errors go to onError as text, and server
 * failures go to onFailure with the message of the returned BaseResult.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.meeting.MeetingListObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.QingJiaMeetingListView;

import java.util.Map;

public class QingJiaMeetingListPresenter extends BasePresenter<QingJiaMeetingListView> {

    public QingJiaMeetingListPresenter(QingJiaMeetingListView view) {
        super(view);
    }

    public void getQingJiaMeetingList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.qing_Jia_Meeting_List(map), new SubscriberCallBack<MeetingListObj>() {
            @Override
            protected void onSuccess(MeetingListObj response) {
                // A null reply triggers none of the view callbacks.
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
