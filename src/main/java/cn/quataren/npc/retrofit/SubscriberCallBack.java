/*
 * Unpacks each BaseResult: code 1 hands data to onSuccess, any other result is toasted and passed
 * to onFailure, and stream errors reach the string onError.
 */
package cn.quataren.npc.retrofit;

import android.util.Log;

import cn.quataren.npc.app.AppApplication;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.widget.CommonToast;

import rx.Subscriber;

/**
 * 解析result,返回需要的结果
 *
 */
public abstract class SubscriberCallBack<T> extends Subscriber<BaseResult<T>> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        Log.e("xkz", "SubscriberCallBack  e.getLocalizedMessage():  " + e.getMessage() );

            if (e instanceof ApiError) {
                ApiError apiError = (ApiError) e;

                if (apiError != null) {
                    CommonToast.showToastMsg(AppApplication.getsInstance(), e.getMessage());
                }
            }

        // Runs for every error, after the toast that only ApiError gets.
        onError(e.getMessage());
    }

    @Override
    public void onNext(BaseResult result) {
        // A null result also counts as failure, so onFailure then receives null.
        if (result != null && result.code == 1) {
            onSuccess((T) result.data);
        } else {
            if (result != null) {
                CommonToast.showToastMsg(AppApplication.getsInstance(), result.message);
            }
            onFailure(result);
        }

    }

    /**
     * Optional hook; the default does nothing.
     */
    protected void onFailure(BaseResult returnStatus) {

    }

    /**
     * 错误处理
     */
    protected abstract void onError(String err);

    /**
     * 成功处理
     */
    protected abstract void onSuccess(T t);

}
