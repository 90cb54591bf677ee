/*
 * Shows one speech's detail page in a web view, with pass and reject buttons when the screen is
 * opened with from equal to 0. startActivity passes id and from, and initView reads them back,
 * shows the buttons if needed and loads the page for id with HeadersData headers. Each button
 * first asks for confirmation in a dialog, then calls shenhe with pass and speechId, plus a
 * comment when rejecting. shenhe posts the decision through Retrofit while a progress dialog is
 * shown. On code 1 it broadcasts ShenyiEvent and closes the screen.
 */
package cn.quataren.npc.ui.activity.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.event.ShenyiEvent;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity;
import cn.quataren.npc.utils.HeadersData;
import cn.quataren.npc.utils.dialog.CommonDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShenyiFayanDetailActivity extends BaseWebViewActivity {
    /**
     * Read from the Intent, with -1 when the extra is missing, and sent both in the page path and
     * as speechId.
     */
    private int id;
    private static final String ID = "id";
    private static final String FROM ="from";
    @BindView(R.id.ll_pass_or_not)
    LinearLayout ll_pass_or_not;
    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    /**
     * Stays -1 unless set, which keeps the pass and reject buttons hidden.
     */
    private int from = -1;

    /**
     * @param context
     * @param id      ID
     * @param from    0 待审理（显示审核按钮）
     */
    public static void startActivity(Context context, int id,int from) {
        context.startActivity(new Intent(context,ShenyiFayanDetailActivity.class).putExtra(FROM,from).putExtra(ID,id));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shenyi_fayan_detail;
    }

    @Override
    public void setRootView() {
        // Tells BaseWebViewActivity to use fl_content as rootView.
        rootView = fl_content;
    }

    @Override
    public void initView() {
        super.initView();
        id = getIntent().getIntExtra(ID,-1);
        from = getIntent().getIntExtra(FROM,-1);
        // Any value other than 0, including the default -1, leaves ll_pass_or_not as the layout
        // sets it.
        if (from == 0){
            ll_pass_or_not.setVisibility(View.VISIBLE);
        }
        // The detail path ends in the speech id, and the request carries the headers from
        // HeadersData.
        detailWebView.mWvContent.loadUrl("https://zhrd.example/discussion/speech/detail/"+id, HeadersData.getHeaders(mContext));

    }

    /**
     * 通过
     */
    @OnClick(R.id.btn_ok)
    public void btn_ok() {
        // Approval only needs confirmation, so the dialog's content argument is not used here.
        CommonDialogUtils.showConfirmCommitDialog(this, "是否确认?", "确认", "取消", R.drawable.confirm_title_bg1, new CommonDialogUtils.CommonDialogUtilsCallBack() {
            @Override
            public void sure(AlertDialog dialog, String content) {
                dialog.dismiss();
                Map<String, Object> map = new HashMap<>();
                // Approval sends pass=true and speechId, with no comment.
                map.put("pass", true);
                map.put("speechId", id);
                shenhe(map);
            }
        });
    }

    /**
     * 不通过
     */
    @OnClick(R.id.btn_no)
    public void btn_no() {
        // The reject dialog takes a reason and is filled in with the default text at the start.
        CommonDialogUtils.showContentCommitDialog(this, "确认", "取消", "不通过。", R.drawable.img_dialog_shenpi_commit, new CommonDialogUtils.CommonDialogUtilsCallBack() {
            @Override
            public void sure(AlertDialog dialog, String content) {
                dialog.dismiss();
                Map<String, Object> map = new HashMap<>();
                // An empty reason is replaced by the same default text the dialog began with, so a
                // comment is always sent on rejection.
                map.put("comment", TextUtils.isEmpty(content) ? "不通过。" : content);
                map.put("pass", false);
                map.put("speechId", id);
                shenhe(map);
            }
        });
    }

    private void shenhe(Map<String,Object> map){
        // The progress dialog opened here is closed in both onError and onNext.
        showProgress("");
        Observable<BaseResult> observable = RetrofitManager.getInstance().getRetrofitInterface().shenyiFanyanShenhe(map);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                // A network or parse error shows the exception message and keeps the buttons
                // available for another try.
                showToastMsg(e.getMessage());
            }

            @Override
            public void onNext(BaseResult baseResult) {
                // Only code 1 notifies ShenyiEvent subscribers and closes the screen; any other
                // code shows the server's message and keeps the screen open.
                hideProgress();
                if (baseResult.getCode() == 1) {
                    EventBus.getDefault().post(new ShenyiEvent());
                    finish();
                } else {
                    showToastMsg(baseResult.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadError() {

    }
}
