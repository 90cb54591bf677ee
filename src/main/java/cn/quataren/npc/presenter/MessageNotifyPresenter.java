/*
 * Requests notification messages through getMessageNotifyList with a caller-built map. A non-null
 * MessageNotifyObj goes to showResult, error text to onError, and the message of a failed
 * BaseResult to onFailure.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.notify.MessageNotifyObj;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.MessageNotifyView;

import java.util.Map;

public class MessageNotifyPresenter extends BasePresenter<MessageNotifyView> {

    public MessageNotifyPresenter(MessageNotifyView view) {
        super(view);
    }

    public void getJianyiNotifyList(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.getMessageNotifyList(map), new SubscriberCallBack<MessageNotifyObj>() {
            @Override
            protected void onSuccess(MessageNotifyObj response) {
                // A null reply is dropped without calling the view.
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
                // Only the message field of the failure reaches the view.
                mView.onFailure(response.message);
            }
        });
    }

}
