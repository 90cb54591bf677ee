/*
 * Changes the signed-in user's password. A throttled tap on the top bar's action button checks the
 * three fields. When they pass and the device is online, it sends the login name with the old and
 * new passwords through changePwd behind a progress dialog. Success toasts the server message and
 * closes the screen.
 */
package cn.quataren.npc.ui.activity.user;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.CommonTopBar;

import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.et_oldPwd)
    EditText etOldPwd;
    @BindView(R.id.et_newPwd)
    EditText etNewPwd;
    @BindView(R.id.et_confirmPwd)
    EditText etConfirmPwd;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        // throttleFirst passes a click and drops any that follow within 1000 ms, so taps at 0, 400
        // and 1200 ms run changePwd twice, at 0 and at 1200.
        RxView.clicks(commonTop.mOperate).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                changePwd();
            }
        });
    }

    private void changePwd() {
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();

        // Checks run in order and stop at the first failure with its toast: empty old, empty new,
        // empty confirm, old equal to new, then new differing from confirm. For example old 'abc',
        // new 'abc' and confirm 'xyz' reports the equal-passwords message, not the mismatch.
        if (TextUtils.isEmpty(oldPwd)) {
            CommonToast.showToastMsg(mContext, "请输入旧密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            CommonToast.showToastMsg(mContext, "请输入新密码");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            CommonToast.showToastMsg(mContext, "请输入确认密码");
        } else if (TextUtils.equals(oldPwd, newPwd)) {
            CommonToast.showToastMsg(mContext, "新密码和旧密码不能一样哦");
        } else if (!TextUtils.equals(newPwd, confirmPwd)) {
            CommonToast.showToastMsg(mContext, "新密码和确认密码不一样");
        } else {
            // When offline, the fields can pass every check but nothing is sent and no message is
            // shown.
            if (NetWorkUtils.isConnected(mContext)) {
                Map<String, Object> map = new HashMap<>();
                // The request keys are loginName, newPassword and oldPassword, and the login name
                // comes from UserManager rather than from a field.
                map.put("loginName", UserManager.getLoginName());
                map.put("newPassword", newPwd);
                map.put("oldPassword", oldPwd);
                showProgress("正在修改");
                Observable<BaseResult> changePwd = RetrofitManager.getInstance().getRetrofitInterface().changePwd(map);
                changePwd.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResult>() {
                            @Override
                            public void onCompleted() {
                                // Every callback hides the dialog, so it goes away whichever of
                                // them arrives.
                                hideProgress();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideProgress();
                                if (e != null) {
                                    showToastMsg(e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(BaseResult result) {
                                hideProgress();
                                // Only code 1 gives feedback here; a non-null result with any
                                // other code just hides the dialog and leaves the form open with
                                // no message.
                                if (result != null && result.code == 1) {
                                    showToastMsg(result.message);
                                    finish();
                                }
                            }
                        });
            }
        }
    }
}
