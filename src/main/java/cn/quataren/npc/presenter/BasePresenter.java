/*
 * Keeps a view reference and the shared network interface, and collects every request subscription
 * in one lazily created CompositeSubscription. Subclasses call addSubscription once per request.
 * detachView clears the view first and then cancels everything collected.
 */
package cn.quataren.npc.presenter;

import cn.quataren.npc.retrofit.RetrofitInterface;
import cn.quataren.npc.retrofit.RetrofitManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter 基类：持有 View 和接口，请求在 io 线程发出、在主线程回调，页面销毁时取消订阅。
 */
public class BasePresenter<V> {

    public V mView;
    protected RetrofitInterface mRetrofitInterface;
    private CompositeSubscription mCompositeSubscription;

    public BasePresenter(V view) {
        attachView(view);
    }

    public void attachView(V view) {
        this.mView = view;
        // The interface is fetched again on each attach, so reattaching picks up whatever
        // RetrofitManager returns at that moment.
        mRetrofitInterface = RetrofitManager.getInstance().getRetrofitInterface();
    }

    public void detachView() {
        this.mView = null;
        onUnsubscribe();
    }

    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    public void onUnsubscribe() {
        // After unsubscribe, a CompositeSubscription stays unsubscribed and cancels anything added
        // to it later at once. Requests added to the same presenter after detachView therefore
        // never deliver results.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
