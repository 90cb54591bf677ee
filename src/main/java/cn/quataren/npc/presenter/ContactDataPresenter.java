/*
 * Loads the address book, using a copy cached in SpUtils when the server's address-book uuid
 * matches the one stored earlier. checkUpate fetches the current uuid, saves it and emits whether
 * it equals the previous one. getAddressBookData then reads the cache on a match and falls back to
 * a network fetch when the cache is missing or stale. A successful fetch refreshes the cache, and
 * a failed one deletes it.
 */
package cn.quataren.npc.presenter;

import android.app.Activity;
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

public class ContactDataPresenter extends BasePresenter<ContactListView> {

    public ContactDataPresenter(ContactListView mView) {
        super(mView);
    }

    /**
     * context is used both to run error reporting on the UI thread and to reach application-level
     * preferences.
     */
    public void getAddressBookData(final Activity context){
        //比较uuid,决定如何请求数据
        checkUpate(context)
                .map(new Func1<Boolean, AddressBookObj>() {
                    @Override
                    public AddressBookObj call(Boolean aBoolean) {
                        AddressBookObj addressBookObj = null;
                        // true means the uuid did not change, so the cached copy is still current.
                        if (aBoolean) {
                            addressBookObj = SpUtils.getObject("AddressBookObj", AddressBookObj.class);
                            if (addressBookObj != null) {
                                LogUtils.d("--11--缓存的通讯录:" + addressBookObj.toString());
                                return addressBookObj;
                            } else {
                                LogUtils.d("--11--缓存的通讯录为null");
                            }
                        } else {
                            LogUtils.d("--11--新老uuid不一致,需更新通讯录");
                        }
                        // Returns null when the uuids differ or nothing is cached; onNext treats
                        // null as the signal to download.
                        return addressBookObj;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AddressBookObj>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                if (e != null) {
                    if (mView != null) {
                        // Errors here include a failed uuid request; the view is notified on the
                        // UI thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e("--11--e:" + e.getMessage());
                                mView.onError(e.getMessage());
                            }
                        });
                    }
                }

            }

            @Override
            public void onNext(AddressBookObj addressBookObj) {
                // No usable cache, so the full address book is requested from the server.
                if (addressBookObj == null) {
                    RetrofitManager.getInstance().getRetrofitInterface().getAddressBook(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseResult<AddressBookObj>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed download removes the cached copy so it is not
                                    // reused.
                                    SpUtils.remove(context.getApplicationContext(), "AddressBookObj");
                                    if (mView != null) {
                                        if (e != null) {
                                            mView.onError(e.getMessage());
                                        } else {
                                            mView.onError("请求失败");
                                        }
                                    }
                                }

                                @Override
                                public void onNext(BaseResult<AddressBookObj> result) {
                                    if (result != null) {
                                        // Code 1 is the success code here; the data is cached
                                        // under "AddressBookObj" and then shown.
                                        if (result.getCode() == 1) {
                                            SpUtils.setObject("AddressBookObj", result.getData());
                                            mView.showResult(result.getData());
                                        } else {
                                            // Any other code clears the cache and reports the
                                            // server's message.
                                            SpUtils.remove(context.getApplicationContext(), "AddressBookObj");
                                            mView.onError(result.getMessage());
                                        }
                                    } else {
                                        SpUtils.remove(context.getApplicationContext(), "AddressBookObj");
                                        mView.onError("请求失败");
                                    }
                                }
                            });
                } else {
                    // The cached address book is shown without a network request.
                    mView.showResult(addressBookObj);
                }
            }
        });
    }

    /**
     * Emits true only when the server returns code 1 with a non-empty uuid equal to the one saved
     * earlier.
     */
    private Observable<Boolean> checkUpate(final Context context) {
        // The previous uuid is read before the request, so the new value saved later does not
        // affect the comparison.
        final String oldUUid = SpUtils.getString(context, "addressbook_uuid", "");
        LogUtils.d("--11--oldUUid:" + oldUUid);
        //请求uuid
        return RetrofitManager.getInstance().getRetrofitInterface().getAddressBookUuid(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<BaseResult<String>, Boolean>() {
                    @Override
                    public Boolean call(BaseResult<String> result) {
                        if (result != null && result.getCode() == 1 && !TextUtils.isEmpty(result.getData())) {
                            // The new uuid is saved before the comparison. For example, old "a1"
                            // and new "b2" store "b2" and emit false, so the next call compares
                            // against "b2".
                            SpUtils.putString(context, "addressbook_uuid", result.getData());
                            LogUtils.d("--11--newUUid:" + result.getData());
                            LogUtils.d("--11--新老uuid是否一致:" + oldUUid.equals(result.getData()));
                            return oldUUid.equals(result.getData());
                        }
                        // A null result, a non-1 code or an empty uuid all emit false, which
                        // forces a fresh download.
                        return false;
                    }
                });
    }
}
