/*
 * Shows one suggestion's detail page in a WebView and turns buttons pressed inside that page into
 * native dialogs that send review decisions to the server. initView reads the suggestion id, from
 * an int extra or from a serialized model, builds the detail address and fetches the model when
 * none was passed. initWebView registers a JavaScript bridge named "renda" and loads the page.
 * Each bridge method opens a dialog or another screen, and dialog callbacks post a parameter map
 * through RetrofitManager on an IO thread, handling the BaseResult on the main thread. Code 1 then
 * either closes the screen and posts JianyiListRefreshEvent, or reloads the page, and a
 * RefreshJianyiDetailEvent received through EventBus also reloads it.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.PiBanUserModel;
import cn.quataren.npc.model.event.JianyiListRefreshEvent;
import cn.quataren.npc.model.event.RefreshJianyiDetailEvent;
import cn.quataren.npc.model.jianyi.SuggestObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.dialog.CommonDialogUtils;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.XKProgressDialog;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.github.nukc.stateview.StateView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WebView加载建议详情页进行渲染并通过交互提交评审
 */

public class JianyiDetailActivity extends BaseWebViewActivity {


    /**
     * Title bar; initTitleBar sets its text from the title extra and makes its operate button open
     * the status page for the current id.
     */
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    /**
     * Content frame handed to the base class as rootView in setRootView.
     */
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.ll_jointDaibiao_confirm)
    LinearLayout llJointDaibiaoConfirm;
    @BindView(R.id.btn_confirmSuggest)
    Button btnConfirmSuggest;
    @BindView(R.id.btn_suggest_evaluate)
    Button btnSuggestEvaluate;
    @BindView(R.id.ll_chengband_danwei)
    LinearLayout llChengbandDanwei;
    @BindView(R.id.ll_piban)
    LinearLayout llPiban;
    /**
     * Title extra from the launching Intent, shown in the title bar and also used when opening
     * nothing else.
     */
    private String title;
    /**
     * Detail page address built in initView from suggestId; loadDetail refuses to load when it is
     * empty.
     */
    private String url;
    /**
     * Suggestion id sent in every request below; 0 means no id was supplied, and initView, the
     * status button and the retry hook all check for that.
     */
    private int suggestId;
    /**
     * Request code that onActivityResult matches to recognise the result of
     * PiBanUserChoiceActivity.
     */
    private static final int PIBANUSER_REQUEST_CODE = 5;//批办人选择
    /**
     * Either passed in by the second startActivity overload or filled by getSuggestDetail; jyReply
     * does nothing while it is null.
     */
    private SuggestObj.ContentBean suggestModel;
    private PiBanUserModel piBanUser;
    /**
     * TextView of the most recently built handler-choice dialog, kept in a field so
     * onActivityResult can write the chosen name into it.
     */
    private TextView person;
    /**
     * Id of the chosen handler as text; it is set only in onActivityResult and never cleared, so a
     * pick made in one dialog still satisfies the check in a later one.
     */
    private String piBanUserId;

    /**
     * Launches with only the id, so initView will fetch the suggestion model over the network.
     */
    public static void startActivity(Context context, int suggestId, String title, String url) {
        context.startActivity(new Intent(context, JianyiDetailActivity.class)
                .putExtra("suggest_id", suggestId).putExtra("url", url).putExtra("title", title));
    }

    /**
     * Launches with the full model; initView takes the id from it and skips the fetch, which lets
     * jyReply work at once.
     */
    public static void startActivity(Context context, SuggestObj.ContentBean suggest, String title, String url) {
        context.startActivity(new Intent(context, JianyiDetailActivity.class)
                .putExtra("suggest", suggest).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; every request on this screen is made directly in this class.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_detail;
    }


    @OnClick({R.id.btn_confirm, R.id.btn_confirmSuggest})
    void onBtnConfirmSuggestClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @OnClick({R.id.btn_piban_chengba, R.id.btn_piban_no_chengba})
    void onBtnPibanzuPibanClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    @OnClick({R.id.btn_chengban_ok, R.id.btn_chengban_no})
    void onBtnChengbanClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    @Override
    public void setRootView() {
        // The base class receives the content frame as its root view.
        rootView = mFlContent;
    }

    @Override
    public void initView() {
        // Marks which screen is using BaseWebViewActivity.
        fromToBaseWebViewActivity = "JianyiDetailActivity";
        if (getIntent() != null) {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            // suggest_id is read first and the suggest model second, so when both are present the
            // model's id wins: suggest_id 12 with a model whose id is 30 leaves suggestId at 30.
            if (intent.hasExtra("suggest_id")) {
                suggestId = intent.getIntExtra("suggest_id", 0);
            }
            if (intent.hasExtra("suggest")) {
                suggestModel = (SuggestObj.ContentBean) intent.getSerializableExtra("suggest");
                suggestId = suggestModel.getId();
            }
            // The address is a fixed prefix followed by the id, so id 57 gives a path ending in
            // /57; with no id extra it ends in /0.
            url = "https://congress.example/people/suggest/mobile_suggest_detail/" + suggestId;
        }
        initTitleBar();


        // With id 0 the user sees an error toast, no model is fetched and no retry hook is
        // installed.
        if (suggestId == 0) {
            showToastMsg(getString(R.string.params_init_error));

        } else {

            // The model is fetched only when it did not arrive with the Intent.
            if (suggestModel == null) {
                getSuggestDetail();
            }

            // Retry goes through loadDetail, so the network and address checks run again before
            // the page is reloaded.
            mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    loadDetail();
                }
            });
        }
    }


    /**
     * Sets the title and turns the operate button into a "状态" link that opens the suggestion's
     * status page in CommonWebViewActivity.
     */
    private void initTitleBar() {
        commonTop.setTitle(title);

        commonTop.setOperateVisible(0);
        commonTop.setmOperateName("状态");

        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id there is no status page to open, so the click is ignored.
                if (suggestId != 0) {
                    String jianyiStatusUrl = "https://congress.example/people/suggest/mobile_detail/" + suggestId;
                    CommonWebViewActivity.startActivity(mContext, jianyiStatusUrl, "状态");
                }
            }
        });
    }


    @Override
    public void initWebView() {
        super.initWebView();
        // The bridge is registered before loadDetail sets the link, so scripts on the detail page
        // can call window.renda methods from the first load.
        detailWebView.mWvContent.addJavascriptInterface(new WebJavascriptInterface(), "renda");//js交互

        loadDetail();
    }


    /**
     * Methods called by the detail page's JavaScript; WebView runs them off the main thread, so
     * every method that opens a dialog wraps it in runOnUiThread. jyAdopt, jyReply and jyEvaluate
     * call startActivity directly.
     */
    public class WebJavascriptInterface {

        /**
         * Opens the confirm dialog, whose confirm button sends lianmingDaibiaoConfirm with status
         * 200.
         */
        @JavascriptInterface
        public void jyConfirm(boolean isComfirm) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showJointDaibiaoConfirmDialog("确认此建议?");
                }
            });
        }

        /**
         * Opens this class's reason-and-handler dialog, whose confirm button sends pibanSuggest.
         */
        @JavascriptInterface
        public void jyNoAdopt(boolean isHidden) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPibanzuNoPassDialog(getString(R.string.pass_no));
                }
            });
        }

        /**
         * Hands the id to JianyiPibanActivity, which carries out the adopt step itself.
         */
        @JavascriptInterface
        public void jyAdopt(boolean isHidden) {
            startActivity(new Intent(mContext, JianyiPibanActivity.class).putExtra("suggest_id", suggestId));
        }

        /**
         * Opens the dialog asking for contact name, phone and reason; the status 400 passed here
         * makes a successful reply refresh the list and close this screen.
         */
        @JavascriptInterface
        public void jyReject(boolean isHidden) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChengbanNoDialog(400);
                }
            });
        }

        /**
         * Opens the sign-off confirmation; the status 200 passed here makes a successful reply
         * reload the detail page instead of closing.
         */
        @JavascriptInterface
        public void jyAccept(boolean isHidden) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChengbanOkDialog(200);
                }
            });

        }

        @JavascriptInterface
        public void jyReply(boolean isHidden) {
            // Does nothing until suggestModel is set, which happens only if it came with the
            // Intent or getSuggestDetail returned code 1.
            if (null != suggestModel) {
                startActivity(new Intent(mContext, JianyiChengbanReplyActivity.class).putExtra("suggest", suggestModel));
            }

        }


        @JavascriptInterface
        public void jyEvaluate(boolean isevaluate) {
            // Hands the id to JianyiDaibiaoEvaluateActivity for the evaluation step.
            startActivity(new Intent(mContext, JianyiDaibiaoEvaluateActivity.class).putExtra("suggest_id", suggestId));
        }

        @JavascriptInterface
        public void jyDbtAdopt(boolean isHidden) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The no-argument overload shows a plain confirmation and sends status "50"
                    // with no remark.
                    showDaiBiaoTuanChuShenDialog();
                }
            });
        }

        @JavascriptInterface
        public void jyDbtNoAdopt(boolean isHidden) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The two-argument overload shows a text dialog with an empty hint and sends
                    // status "40" together with the typed reason.
                    showDaiBiaoTuanChuShenDialog(40, "");
                }
            });
        }


    }


    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadError() {
        // Shows the retry view; its click handler exists only when initView found a nonzero id.
        if (mStateView != null) {
            mStateView.showRetry();
        }

    }


    /**
     * Checks run in order: no network gives a network toast, an empty address gives a parameter
     * error toast, and only otherwise is the link handed to the WebView.
     */
    public void loadDetail() {
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
        } else if (TextUtils.isEmpty(url)) {
            showToastMsg(R.string.params_init_error);
        } else {
            detailWebView.setLink(url);
        }
    }


    /**
     * 联合代表确认dialog
     */

    public void showJointDaibiaoConfirmDialog(String hintStr) {
        // The request is started before the dialog is dismissed; it runs asynchronously, so
        // dismissing does not wait for the reply.
        CommonDialogUtils.showConfirmCommitDialog(mContext, hintStr, "确认", "取消", R.drawable.confirm_title_bg1, new CommonDialogUtils.CommonDialogUtilsCallBack() {
            @Override
            public void sure(AlertDialog dialog, String content) {
                lianmingDaibiaoConfirm();
                dialog.dismiss();
            }
        });
    }


    /**
     * 批办组之不采纳dialog
     */

    public void showPibanzuNoPassDialog(String hintStr) {
        // Uses this class's own content dialog rather than the CommonDialogUtils one, because this
        // step also needs a handler picked through PiBanUserChoiceActivity.
        showContentCommitDialog(JianyiDetailActivity.this, "确认", "取消", hintStr, R.drawable.confirm_title_bg2);
    }

    /**
     * 填写理由并选择批办人的dialog
     */
    public void showContentCommitDialog(Context mContext, final String btnSureString, final String btnCancelString,
                                        final String editTextHintString, final int titleBgImg) {

        // Inflated with no parent, since the dialog supplies its own window.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.piban_not_pass_dialog, null);
        // Not cancelable, so back or an outside touch does not close it; only the two buttons do.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CommitDialog)
                .setCancelable(false).setView(contentView).create();

        ImageView titleImg = (ImageView) contentView.findViewById(R.id.iv_title);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_msg);
        Button okBtn = (Button) contentView.findViewById(R.id.btn_sure);
        Button noBtn = (Button) contentView.findViewById(R.id.btn_cancle);

        // The field is replaced each time this dialog is built, so a returning pick always updates
        // the newest dialog's label.
        person = (TextView) contentView.findViewById(R.id.tv_person);

        titleImg.setImageResource(titleBgImg);
        editText.setHint(editTextHintString);
        okBtn.setText(btnSureString);
        noBtn.setText(btnCancelString);


        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result comes back to onActivityResult under PIBANUSER_REQUEST_CODE.
                startActivityForResult(new Intent(JianyiDetailActivity.this, PiBanUserChoiceActivity.class).putExtra("category_from", "suggest"), PIBANUSER_REQUEST_CODE);

            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //批办组不采纳
                if (TextUtils.isEmpty(piBanUserId)) {
                    // Without a chosen handler nothing is sent and the dialog stays open.
                    showToastMsg("请选择批办人");

                } else {


                    // The reason is trimmed; pibanSuggest leaves out the remark key when the
                    // trimmed text is empty.
                    pibanSuggest(editText.getText().toString().trim());

                    dialog.dismiss();
                }
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is set after show() to 80% of the screen width, so a 1080 px wide screen
            // gives an 864 px dialog.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f); // 宽度为屏幕宽度的80%
            dialogWindow.setAttributes(lp);
        }
    }


    /**
     * 接收Activity返回的批办人结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a missing Intent changes nothing, so any earlier pick stays in
        // effect.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case PIBANUSER_REQUEST_CODE:

                    piBanUser = (PiBanUserModel) data.getSerializableExtra("pi_ban_user");
                    if (piBanUser != null) {
                        person.setText(piBanUser.userName);
                        // The numeric id is turned into text, so id 12 becomes "12"; this text is
                        // what the empty check in the confirm button looks at.
                        piBanUserId = piBanUser.id + "";

                        Log.e("xk", "  tv_piBanUser:  " + piBanUser.userName);
                        Log.e("xk", "  piBanUserId:  " + piBanUserId);
                    }

                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 成办单位之 不接收并反馈 dialog（改办件dialog）
     */
    public void showChengbanNoDialog(final int status) {
        // Contact name and phone are prefilled from UserManager, and the three fields are checked
        // in chengbanConfirmNoSuggest, not here.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.jianyi_chengban_gaiban_dialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CommitDialog)
                .setCancelable(false).setView(contentView).create();

        final EditText editTextName = (EditText) contentView.findViewById(R.id.et_contactName);
        final EditText editTextPhone = (EditText) contentView.findViewById(R.id.et_contactPhone);
        final EditText editText = (EditText) contentView.findViewById(R.id.et_msg);

        editTextName.setText(UserManager.getUserName());
        editTextPhone.setText(UserManager.getPhone());

        Button okBtn = (Button) contentView.findViewById(R.id.btn_sure);
        Button noBtn = (Button) contentView.findViewById(R.id.btn_cancle);


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are passed untrimmed, and TextUtils.isEmpty only tests for length 0, so a
                // field holding only spaces counts as filled.
                chengbanConfirmNoSuggest(status, editTextName.getText().toString(), editTextPhone.getText().toString(), editText.getText().toString());
                // The dialog closes whether or not the fields pass validation, so a missing-field
                // toast appears after it has gone.
                dialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f); // 宽度为屏幕宽度的80%
            dialogWindow.setAttributes(lp);
        }

    }

    /**
     * 成办单位之 接收并反馈dialog（直接通过）
     */
    public void showChengbanOkDialog(final int status) {

        // Confirming calls chengbanConfirmOkSuggest with the status received from the bridge,
        // which is 200 from jyAccept.
        CommonDialogUtils.showConfirmCommitDialog(JianyiDetailActivity.this, "是否签收?", "确认", "取消",
                R.drawable.confirm_title_bg1, new CommonDialogUtils.CommonDialogUtilsCallBack() {
                    @Override
                    public void sure(AlertDialog dialog, String content) {
                        chengbanConfirmOkSuggest(status);
                        dialog.dismiss();
                    }
                });

    }


    /**
     * 大代表团初审dialog
     */
    public void showDaiBiaoTuanChuShenDialog() {

        CommonDialogUtils.showConfirmCommitDialog(JianyiDetailActivity.this, "确认通过?", "确认", "取消",
                R.drawable.confirm_title_bg1, new CommonDialogUtils.CommonDialogUtilsCallBack() {
                    @Override
                    public void sure(AlertDialog dialog, String content) {
                        // Status is sent as a string, and the empty remark is left out of the
                        // request by daiBiaoTuanChuShenSuggest_Pass_Or_Not.
                        daiBiaoTuanChuShenSuggest_Pass_Or_Not("", 50 + "");
                        dialog.dismiss();
                    }
                });

    }


    /**
     * 大代表团初审dialog和大代表团之不成批dialog
     */
    public void showDaiBiaoTuanChuShenDialog(final int status, String hintStr) {

        // The CommonDialogUtils variant hands the typed text to sure() as content, which becomes
        // the remark.
        CommonDialogUtils.showContentCommitDialog(JianyiDetailActivity.this, "确认", "取消", hintStr, R.drawable.confirm_title_bg2, new CommonDialogUtils.CommonDialogUtilsCallBack() {
            @Override
            public void sure(AlertDialog dialog, String content) {
                daiBiaoTuanChuShenSuggest_Pass_Or_Not(content, status + "");
                dialog.dismiss();

            }
        });
    }


    /**
     * 大代表团初审者（通过/不通过）
     */

    private void daiBiaoTuanChuShenSuggest_Pass_Or_Not(String remarkContent, String status) {

        // When offline the method returns without a toast or a progress dialog.
        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "");

            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("id", suggestId);
            paraMap.put("status", status);  //40大代表不成办     50大代表通过

            // The remark key is sent only when there is text, so the plain confirmation path sends
            // just id and status.
            if (!TextUtils.isEmpty(remarkContent)) {
                paraMap.put("remark", remarkContent);  //  理由
            }
            RetrofitManager.getInstance().getRetrofitInterface().daiBiaoTuan_Shen_Yi_PASS_OR_NOT_PASS(paraMap)
                    .subscribeOn(Schedulers.io())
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
                        public void onNext(BaseResult baseResult) {
                            hideProgress();

                            if (baseResult != null) {
                                // Only code 1 closes the screen and asks the list to refresh; the
                                // server message is shown whatever the code.
                                if (baseResult.getCode() == 1) {
                                    finish();

                                    EventBus.getDefault().post(new JianyiListRefreshEvent());

                                }
                                showToastMsg(baseResult.getMessage());

                            }
                        }
                    });
        }
    }


    /**
     * 联名代表签收该建议
     */
    private void lianmingDaibiaoConfirm() {
        // Like the other senders, it does nothing when offline.
        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "确认中");
            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("id", suggestId);

            //联合代表确认
            paraMap.put("status", 200);

            RetrofitManager.getInstance().getRetrofitInterface().liangmingDaibiaoConfirm(paraMap)
                    .subscribeOn(Schedulers.io())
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
                        public void onNext(BaseResult baseResult) {

                            hideProgress();

                            if (baseResult != null) {
                                if (baseResult.getCode() == 1) {

                                    //退出当前页面
                                    finish();

                                    //刷新列表
                                    EventBus.getDefault().post(new JianyiListRefreshEvent());

                                }
                                showToastMsg(baseResult.getMessage());

                            }
                        }
                    });
        }
    }

    /**
     * 批办组进行批办操作
     */
    private void pibanSuggest(String remarkContent) {

        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "");

            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("id", suggestId);
            paraMap.put("status", 400);  //批办人不采纳   400

            // Always present here, because the confirm button refuses to call this method while
            // piBanUserId is empty.
            paraMap.put("pibanUserId", piBanUserId);
            if (!TextUtils.isEmpty(remarkContent)) {
                paraMap.put("remark", remarkContent);  // 批办组不成办 理由
            }
            RetrofitManager.getInstance().getRetrofitInterface().pibanSuggest(paraMap)
                    .subscribeOn(Schedulers.io())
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
                        public void onNext(BaseResult baseResult) {

                            hideProgress();

                            if (baseResult != null) {
                                if (baseResult.getCode() == 1) {
                                    //退出当前页面
                                    finish();

                                    //刷新列表
                                    EventBus.getDefault().post(new JianyiListRefreshEvent());
                                }
                                showToastMsg(baseResult.getMessage());

                            }
                        }
                    });
        }
    }

    /**
     * 成办单位回复不成办
     *
     * @param status
     */

    private void chengbanConfirmNoSuggest(final int status, String name, String phone, String remark) {

        // The map is built before validation, but nothing is sent and no progress dialog appears
        // unless all three fields are non-empty.
        if (NetWorkUtils.isConnected(mContext)) {

            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("suggestId", suggestId);
            paraMap.put("depId", UserManager.getRelationId());
            paraMap.put("status", status);

            // Fields are checked in the order name, phone, reason, and only the first empty one is
            // reported.
            if (TextUtils.isEmpty(name)) {
                showToastMsg("请输入改办人姓名");

            } else if (TextUtils.isEmpty(phone)) {
                showToastMsg("请输入改办人电话");

            } else if (TextUtils.isEmpty(remark)) {
                showToastMsg("请输入申请改办理由和意见");

            } else {

                paraMap.put("signUserName", name);
                paraMap.put("signUserPhone", phone);
                paraMap.put("remark", remark);  //不成办 理由

                XKProgressDialog.show(mContext, "");
                RetrofitManager.getInstance().getRetrofitInterface().chengbanSignSuggest(paraMap)
                        .subscribeOn(Schedulers.io())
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
                            public void onNext(BaseResult baseResult) {

                                hideProgress();

                                if (baseResult != null) {
                                    if (baseResult.getCode() == 1) {
                                        // The same reply handling serves both statuses: 200
                                        // reloads the page in place, 400 refreshes the list and
                                        // closes, and any other status only shows the message.
                                        if (status == 200) {  //成办签收&反馈

                                            detailWebView.mWvContent.reload();

                                        } else if (status == 400) {  //成办单位不成办

                                            //刷新列表
                                            EventBus.getDefault().post(new JianyiListRefreshEvent());

                                            //退出当前页面
                                            finish();
                                        }
                                    }
                                    showToastMsg(baseResult.getMessage());

                                }
                            }
                        });
            }
        }
    }


    /**
     * 成办单位之确认签收成办
     *
     * @param status
     */

    private void chengbanConfirmOkSuggest(final int status) {

        // Sends the same endpoint as chengbanConfirmNoSuggest but without contact details or a
        // remark.
        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "");

            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("suggestId", suggestId);
            paraMap.put("depId", UserManager.getRelationId());
            paraMap.put("status", status);


            RetrofitManager.getInstance().getRetrofitInterface().chengbanSignSuggest(paraMap)
                    .subscribeOn(Schedulers.io())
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
                        public void onNext(BaseResult baseResult) {

                            hideProgress();

                            if (baseResult != null) {
                                if (baseResult.getCode() == 1) {
                                    // Success with status 200 keeps the screen open and reloads
                                    // the page so it shows the new state.
                                    if (status == 200) {  //成办签收&反馈

                                        detailWebView.mWvContent.reload();

                                    } else if (status == 400) {  //成办单位不成办

                                        //刷新列表
                                        EventBus.getDefault().post(new JianyiListRefreshEvent());

                                        //退出当前页面
                                        finish();
                                    }
                                }
                                showToastMsg(baseResult.getMessage());

                            }
                        }
                    });
        }
    }

    /**
     * 获取建议详情内容信息
     */
    private void getSuggestDetail() {
        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "");

            // On failure the error is logged and shown to the user. suggestModel stays null and
            // replying stays unavailable.
            RetrofitManager.getInstance().getRetrofitInterface().getSuggestDetail(1, suggestId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<SuggestObj.ContentBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            if (e != null) {
                                LogUtils.d("--11--e:" + e.getMessage());
                                showToastMsg(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult<SuggestObj.ContentBean> result) {

                            hideProgress();

                            if (result != null) {
                                if (result.getCode() == 1) {
                                    // Storing the model here is what makes jyReply start working
                                    // for the rest of this screen's life.
                                    suggestModel = result.getData();
                                } else {
                                    // A reply with a code other than 1 leaves suggestModel null
                                    // and only shows the server message.
                                    showToastMsg(result.getMessage());
                                }

                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events reach only a live
        // detail screen.
        EventBus.getDefault().register(this); //订阅事件

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //解除订阅事件
    }


    // 收到 RefreshJianyiDetailEvent 时重新加载详情页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshJianyiDetailEvent(RefreshJianyiDetailEvent event) {
        // Reloads the current page directly, without the network and address checks that
        // loadDetail makes.
        detailWebView.mWvContent.reload();


    }

}
