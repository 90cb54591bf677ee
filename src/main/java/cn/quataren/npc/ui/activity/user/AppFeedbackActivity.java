/*
 * Lets the user send free-text feedback: a tap on the top bar's action button reads the text box,
 * and if the text is non-empty and the network is up, posts it with addAppFeedback and shows the
 * server's reply or the error message in a toast.
 */
package cn.quataren.npc.ui.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppFeedbackActivity extends BaseActivity {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.et_content)
    EditText et_content;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_app_feedback;
    }

    @Override
    public void initView() {
        // The top bar's action button is the only trigger for sending, and taps are not throttled,
        // so each tap can start another request.
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // The text is trimmed first, so text made only of spaces counts as empty and gets the
        // empty-content toast.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastMsg("内容不能为空");
        } else {
            // When offline nothing happens at all: no request is sent and no toast is shown.
            if (NetworkUtils.isConnected()) {
                Observable<BaseResult> feedback = RetrofitManager.getInstance().getRetrofitInterface().addAppFeedback(content);
                // The request runs on the IO scheduler and its callbacks come back on the main
                // thread, where the toasts and finish are called.
                feedback.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            showToastMsg(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        if (result != null) {
                            // Code 1 closes the screen, and the server's message is toasted for
                            // any non-null result, whether or not it succeeded.
                            if (result.getCode() == 1) {
                                finish();
                            }
                            showToastMsg(result.getMessage());
                        }
                    }
                });
            }
        }
    }

}
