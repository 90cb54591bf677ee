/*
 * Drives a login screen. login sends a caller-built credential map and passes the decoded UserBean
 * to the view. getCode asks the server for an SMS code for a phone number and reports the outcome
 * as codeSuccess or codeFailed. Every view call is guarded by a null check on mView, so a reply
 * that arrives while no view is set is dropped instead of dispatched.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.model.SmsResult;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.retrofit.SubscriberCallBack;
import cn.quataren.npc.view.LoginView;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(LoginView view) {
        super(view);
    }

    /**
     * A null UserBean produces no callback, and unlike getCode this path adds no schedulers of its
     * own.
     */
    public void login(Map<String, Object> map) {
        addSubscription(mRetrofitInterface.login(map), new SubscriberCallBack<UserBean>() {
            @Override
            protected void onSuccess(UserBean response) {
                if (response != null && mView != null)
                    mView.showResult(response);
            }

            @Override
            protected void onError(String error) {
                if (mView != null)
                    mView.onError(error);
            }
        });
    }

    /**
     * Requests a login SMS code. It subscribes through addSubscription, so the request is
     * released together with the presenter's other subscriptions.
     */
    public void getCode(String phone, String type) {
        // Gets the interface from the RetrofitManager singleton rather than from
        // mRetrofitInterface. The subscribeOn/observeOn pair below runs the request on the io
        // scheduler and delivers the view callbacks on the Android main thread.
        Observable<SmsResult> smsCodeObservable = RetrofitManager.getInstance().
                getRetrofitInterface().getLoginSmsCode(phone, type);
        addSubscription(smsCodeObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), new Subscriber<SmsResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing exception is reported through codeFailed with the
                        // exception's message, the same callback used for a rejected code.
                        if (e != null && mView != null)
                            mView.codeFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(SmsResult result) {
                        // Only code 1 counts as success; any other code reports the server's
                        // message as a failure.
                        if (result != null && mView != null) {
                            if (result.getCode() == 1)
                                mView.codeSuccess(result.getMessage());
                            else
                                mView.codeFailed(result.getMessage());
                        }
                    }
                });
    }


}
