/*
 * Loads address book data for a contact list view and keeps a helper that compares the server's
 * address book uuid with the one stored locally. getAddressBookData subscribes directly instead of
 * through addSubscription, runs the request on the io scheduler and reports on the Android main
 * thread. Code 1 shows the data, and anything else becomes an onError message. checkUpate returns
 * an Observable that, once subscribed, stores the newest uuid through SpUtils and emits whether it
 * matched the earlier value.
 */
package cn.quataren.npc.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.view.ContactListView;

import com.blankj.utilcode.util.LogUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostContactDataPresenter extends BasePresenter<ContactListView> {

    public PostContactDataPresenter(ContactListView view) {
        super(view);
    }

    public void getAddressBookData(final Context context) {
        Observable<BaseResult<AddressBookObj>> businessObservable = RetrofitManager.
                getInstance().getRetrofitInterface().getChuangaoAddressBook(1);
        businessObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult<AddressBookObj>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The entry stored under "AddressBookObj" is removed on any transport
                        // error before the view is told, so a failed request also discards what
                        // was kept under that key.
                        SpUtils.remove(context.getApplicationContext(), "AddressBookObj");
                        if (e != null) {
                            mView.onError(e.getMessage());
                        } else {
                            // A fixed fallback message is sent when no exception object is
                            // available.
                            mView.onError("请求失败");
                        }
                    }

                    @Override
                    public void onNext(BaseResult<AddressBookObj> result) {
                        if (result != null) {
                            if (result.getCode() == 1) {
                                // 接口成功
                                mView.showResult(result.getData());
                            } else {
                                mView.onError(result.getMessage());
                            }
                        } else {
                            mView.onError("请求失败");
                        }
                    }
                });
    }

    private Observable<Boolean> checkUpate(final Context context) {
        // The old uuid is read before the request, so the comparison in the map step uses the
        // value from before this call, even though the new one is written first.
        final String uuid = SpUtils.getString(context, "addressbook_uuid", "");
        LogUtils.d("--11--oldUUid:" + uuid);
        return RetrofitManager
                .getInstance().
                        getRetrofitInterface().getAddressBookUuid(1).
                subscribeOn(Schedulers.io())
                .map(new Func1<BaseResult<String>, Boolean>() {
                    @Override
                    public Boolean call(BaseResult<String> result) {
                        // Only a reply with code 1 and a non-empty uuid is stored and compared,
                        // and any reply that fails this test emits false. When nothing was stored
                        // yet, the default read above cannot equal the non-empty value, so the
                        // first check also emits false.
                        if (result != null && result.getCode() == 1 &&
                                !TextUtils.isEmpty(result.getData())) {
                            SpUtils.putString(context, "addressbook_uuid", result.getData());
                            LogUtils.d("--11--newUUid:" + result.getData() + "\nuuid是否一致:" + uuid.equals(result.getData()));
                            return uuid.equals(result.getData());
                        }
                        return false;
                    }
                });

    }

}
