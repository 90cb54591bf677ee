/*
 * Shows one leave-approval record and lets the assigned approver approve or reject it. The record
 * arrives in one of two ways: as a serialized ApprovalModel in the intent, or as an id that
 * handlerApprovalModel fetches from the server. Either way, handlerFillData renders it.
 * approvalCheck sends the decision, posts ApprovalListRefreshEvent and closes the screen.
 * approvalId must hold a numeric string before approvalCheck runs, because it is parsed there.
 */
package cn.quataren.npc.ui.activity.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.approval.ApprovalModel;
import cn.quataren.npc.model.event.ApprovalListRefreshEvent;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.dialog.CommonDialogUtils;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.blankj.utilcode.util.NetworkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApprovalDetailActivity extends BaseActivity {

    @BindView(R.id.btn_no)
    Button      btnNo;
    @BindView(R.id.btn_ok)
    Button      btnOk;
    @BindView(R.id.ll_check)
    LinearLayout llCheck;

    /**
     * Extra key for the serialized model. The id-only entry point uses the literal key
     * "approval_id" instead.
     */
    public final static String INTENT_BEAN = "bean";

    @BindView(R.id.civ_approval_profile_img)
    CircleImageView civ_approval_profile_img;//头像
    @BindView(R.id.tv_approval_profile_name)
    TextView        tv_approval_profile_name;//姓名
    @BindView(R.id.tv_is_approval_on)
    TextView        tv_is_approval_on;//是否通过
    @BindView(R.id.tv_approval_profile_time)
    TextView        tvApprovalProfileTime;//时间
    @BindView(R.id.tv_title)
    TextView        tvTitle;
    @BindView(R.id.tv_content)
    TextView        tv_content;
    private ApprovalModel approvalModel;
    private String approvalId;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shenpi_detail;
    }

    public static void startActivity(Context mContext, ApprovalModel model) {
        mContext.startActivity(new Intent(mContext, ApprovalDetailActivity.class).putExtra(INTENT_BEAN, model));
    }

    /**
     * Id-only entry point: initView sees no model and loads the record over the network.
     */
    public static void startActivity(Context mContext,int apprivalId) {
        mContext.startActivity(new Intent(mContext, ApprovalDetailActivity.class).putExtra("approval_id", apprivalId));
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(INTENT_BEAN)) {
                approvalModel = (ApprovalModel) getIntent().getSerializableExtra(INTENT_BEAN);
            }
            if (intent.hasExtra("approval_id")) {
                // The int is turned into a string, e.g. 42 becomes "42". Because hasExtra was
                // checked first, the -1 default is not expected.
                approvalId = getIntent().getIntExtra("approval_id", -1)+"";
            }
        }

        // A passed-in model takes priority over an id. If there is neither, only an error toast
        // appears and the screen stays empty.
        if (approvalModel == null) {
            if (TextUtils.isEmpty(approvalId)) {
                showToastMsg("参数错误");
            }else {
                handlerApprovalModel();
            }
        }else{
            handlerFillData();
            // Derived from the model so approvalCheck can parse it as the request id.
            approvalId = approvalModel.id+"";
        }

    }

    private void handlerFillData() {
        // The body reads approvalModel fields directly, so it expects the model to be set at this
        // point.
        if (approvalModel != null || !TextUtils.isEmpty(approvalId)) {

            GlideUtils.loadImage(mContext, civ_approval_profile_img, approvalModel.headImage, R.drawable.icon_mrtx);
            tv_approval_profile_name.setText(approvalModel.username);

            Drawable drawable = null;
            // Status 0, 1 and 2 map to pending, approved and rejected. Any other value leaves the
            // label text and the dot icon unchanged.
            if (approvalModel.status == 0) {
                tv_is_approval_on.setText("待审批");
                drawable = mContext.getResources().getDrawable(R.drawable.bg_dot_wait);
            }else if (approvalModel.status == 1) {
                tv_is_approval_on.setText("审批 - 已通过");
                drawable = mContext.getResources().getDrawable(R.drawable.bg_dot_agree);
            }else if (approvalModel.status == 2) {
                tv_is_approval_on.setText("审批 - 未通过");
                drawable = mContext.getResources().getDrawable(R.drawable.bg_dot_reject);
            }
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's bounds, so the bounds must be
                // set or the dot would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_is_approval_on.setCompoundDrawables(drawable, null, null, null);
            }

            tvTitle.setText("请假");
            tv_content.setText(approvalModel.content);
            // The approve/reject bar shows only while the record is pending and the logged-in user
            // is its confirmer.
            if (approvalModel.status == 0 && approvalModel.confirmUser == UserManager.getUserId()) {
                llCheck.setVisibility(View.VISIBLE);
            }else{
                llCheck.setVisibility(View.GONE);
            }
        }else{
            showToastMsg("参数错误");
        }
    }

    private void handlerApprovalModel() {

        // This check uses the utilcode NetworkUtils, while approvalCheck uses the app's
        // NetWorkUtils with a context.
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
        }else{
            Observable<BaseResult<ApprovalModel>> result = RetrofitManager.getInstance().getRetrofitInterface().Leave_Approval_Detail(1, approvalId);

            // The request runs on the IO scheduler and results arrive on the main thread, so
            // handlerFillData can update views from onNext.
            result.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult>() {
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
                                // Only code 1 is treated as success. Any other code shows the
                                // server's message and leaves the screen unfilled.
                                if (result.code == 1){
                                    approvalModel = (ApprovalModel) result.data;
                                    handlerFillData();
                                }else {
                                    showToastMsg(result.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    @OnClick(R.id.btn_ok)
    public void btn_ok() {
        // Approving sends an empty opinion, so no "comment" key goes into the request.
        CommonDialogUtils.showConfirmCommitDialog(ApprovalDetailActivity.this, "是否确认?", "确认", "取消", R.drawable.confirm_title_bg1, new CommonDialogUtils.CommonDialogUtilsCallBack() {
            @Override
            public void sure(AlertDialog dialog, String content) {
                dialog.dismiss();

                approvalCheck(true,"");

            }
        });
    }


    @OnClick(R.id.btn_no)
    public void btn_no() {
        CommonDialogUtils.showContentCommitDialog(this, "确认", "取消", "不同意。", R.drawable.img_dialog_shenpi_commit, new CommonDialogUtils.CommonDialogUtilsCallBack() {
            @Override
            public void sure(AlertDialog dialog, String content) {
                dialog.dismiss();

                // A blank rejection text is replaced with a default reason, so a rejection always
                // carries a comment.
                approvalCheck(false,TextUtils.isEmpty(content)?"不同意":content);

            }
        });
    }

    /**
     * @param pass    是否通过
     * @param opinion 审批意见，为空时不提交
     */
    public void approvalCheck(boolean pass, String opinion) {
        // When offline, nothing happens: no request and no message.
        if (NetWorkUtils.isConnected(mContext)) {

            // Every response path through onError or onNext calls hideProgress to close this
            // indicator.
            showProgress("");
            Map<String, Object> params = new HashMap<>();
            params.put("pass", pass);
            if (!TextUtils.isEmpty(opinion)) {
                params.put("comment", opinion);
            }

            // Integer.valueOf throws on a non-numeric approvalId. Both entry paths fill it from an
            // int.
            Observable<BaseResult> checkObservable = RetrofitManager.getInstance().getRetrofitInterface().approvalCheck(params, Integer.valueOf(approvalId));
            checkObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {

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
                            if (result != null) {
                                // Any non-null response is treated as finished: its message is
                                // shown, the bar is hidden, the screen closes, and an
                                // ApprovalListRefreshEvent is posted so subscribed lists can
                                // reload.
                                showToastMsg(result.message);
                                llCheck.setVisibility(View.GONE);
                                finish();

                                EventBus.getDefault().post(new ApprovalListRefreshEvent());
                            }
                        }
                    });
        }
    }

}
