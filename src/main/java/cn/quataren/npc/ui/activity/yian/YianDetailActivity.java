/*
 * Shows one motion's detail page in a WebView and turns action codes sent from that page into
 * confirmation dialogs, screen launches and approval requests. initView reads the integer id from
 * the intent and builds the page address from it. initWebView registers the JavaScript bridge and
 * loads that address. A page action reaches handlerJSIntent through WebJavascriptInterface; a
 * confirmed dialog then sends one request map through RetrofitManager, and a result code of 1
 * closes the screen and posts YianListRefreshEvent. The person picker returns through
 * onActivityResult into the person and piBanUserId fields, which the refuse dialog's OK button
 * reads, and EventBus delivers RefreshYianDetailEvent to reload the page.
 */
package cn.quataren.npc.ui.activity.yian;

import android.app.Activity;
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
import cn.quataren.npc.model.event.RefreshYianDetailEvent;
import cn.quataren.npc.model.event.YianListRefreshEvent;
import cn.quataren.npc.model.yian.YianObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity;
import cn.quataren.npc.ui.activity.jianyi.PiBanUserChoiceActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.dialog.CommonDialogUtils;
import cn.quataren.npc.widget.CommonToast;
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

public class YianDetailActivity extends BaseWebViewActivity {

    /**
     * Request code for the person picker; onActivityResult only reads the picked user when the
     * returning request matches this value.
     */
    private static final int PIBANUSER_REQUEST_CODE = 5;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.btn_jointDaibiao_evaluate)
    Button btnJointDaibiaoEvaluate;
    @BindView(R.id.btn_jointDaibiao_confirm)
    Button btnJointDaibiaoConfirm;
    @BindView(R.id.ll_jointDaibiao_confirm)
    LinearLayout llJointDaibiaoConfirm;
    @BindView(R.id.ll_piban)
    LinearLayout llPiban;
    @BindView(R.id.ll_chengband_danwei)
    LinearLayout llChengbandDanwei;
    /**
     * Zero means no id arrived. initView skips title bar and retry setup in that case, and the
     * screen launches and status button check it before using the id.
     */
    private int yianId;
    /**
     * Built from yianId in initView; loadDetail refuses to load while it is empty.
     */
    private String url;
    private String title;
    /**
     * Reassigned every time showContentCommitDialog inflates a dialog, so onActivityResult writes
     * the picked name into the most recently opened dialog.
     */
    private TextView person;
    private PiBanUserModel piBanUser;
    /**
     * String form of the picked user's id. The refuse dialog's OK button stays blocked while it is
     * empty. Nothing shown clears it, so reopening the dialog keeps the earlier choice.
     */
    private String piBanUserId;
    /**
     * Filled by getYianDetail when the server answers with code 1.
     */
    private YianObj.ContentBean yianModel;


    /**
     * Puts the id, title and link into the extras. initView reads only the title and the id, and
     * it rebuilds the page address from the id.
     */
    public static void startActivity(Context context, int yianId, String title, String link) {
        context.startActivity(new Intent(context, YianDetailActivity.class)
                .putExtra("yian_id", yianId)
                .putExtra("url", link)
                .putExtra("title", title));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; every request below goes straight through RetrofitManager.
        return null;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_yian_detail;
    }


    @OnClick({R.id.btn_jointDaibiao_evaluate, R.id.btn_jointDaibiao_confirm})
    void onBtnConfirmYianClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @OnClick({R.id.btn_piban_pass, R.id.btn_piban_no})
    void onBtnPibanzuPibanClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @OnClick({R.id.btn_chengban_finish, R.id.btn_chengban_report})
    void onBtnChengbanClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void setRootView() {
        // Hands the content frame to the base class as its rootView.
        rootView = mFlContent;
    }


    @Override
    public void initView() {
        fromToBaseWebViewActivity = "YianDetailActivity";
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            // Without the extra, yianId keeps its default of 0. The address is still built, so the
            // zero check below is what reports the missing id.
            if (intent.hasExtra("yian_id")) {
                yianId = intent.getIntExtra("yian_id", 0);
            }
            url = "https://portal.example/motion/detail/" + yianId;
        }
        // With id 0 only the parameter error toast is shown; the title bar and the retry listener
        // are not set up.
        if (yianId == 0) {
            showToastMsg(getString(R.string.params_init_error));
        } else {
            initTitleBar();
            // Tapping retry, which onLoadError shows, runs loadDetail again with the same address.
            mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    loadDetail();
                }
            });
        }

    }

    private void initTitleBar() {
        commonTop.setTitle(title);
        commonTop.setOperateVisible(View.VISIBLE);
        commonTop.setmOperateName("状态");
        // The status button opens the progress page for the same id in CommonWebViewActivity, with
        // the button text as its title.
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yianId != 0) {
                    String yianStatusUrl = "https://portal.example/motion/progress/detail/" + yianId;
                    CommonWebViewActivity.startActivity(mContext, yianStatusUrl, "状态");
                }
            }
        });
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // The page script reaches the bridge under the name "renda"
        // (renda.rdlzplatformNative(code)). WebView exposes injected objects only from the next
        // page load, so this must come before loadDetail.
        detailWebView.mWvContent.addJavascriptInterface(new WebJavascriptInterface(), "renda");
        loadDetail();
    }

    public void loadDetail() {
        // Checks run in order: no network gives the network toast, an empty address gives the
        // parameter toast, and only then is the link handed to the web view.
        if (!NetworkUtils.isConnected()) {
            this.showToastMsg(R.string.net_error);
        } else if (TextUtils.isEmpty(url)) {
            this.showToastMsg(R.string.params_init_error);
        } else {
            detailWebView.setLink(url);
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadError() {
        // Null-checked because the state view is owned by the base class.
        if (mStateView != null) {
            mStateView.showRetry();
        }
    }

    // Dispatches the action code sent by the web page
    private void handlerJSIntent(String id) {
        // Codes are compared as strings, so "1" and " 1" differ. An unlisted code such as "14"
        // matches no case and does nothing. Example: "13" opens the showYianChushenPassOrNoDialog
        // dialog with pass set to true and R.string.pass as the hint. "3", "8" and "11" open other
        // screens and need a nonzero id.
        switch (id) {
            case "0":
                showJointDaibiaoPassOrNoConfirmDialog(false, "是否拒绝?");
                break;
            case "1":
                showJointDaibiaoPassOrNoConfirmDialog(true, "是否确认?");
                break;
            case "2":
                showPibanzuNoPassDialog(getString(R.string.pass_no));
                break;
            case "3":
                if (yianId != 0) {
                    startActivity(new Intent(mContext, YianPibanActivity.class)
                            .putExtra("yian_id", yianId));
                }
                break;
            case "4":
                showShenchaWeiyuanPassOrNoDialog(false, getString(R.string.pass_no));
                break;
            case "5":
                showShenchaWeiyuanPassOrNoDialog(true, getString(R.string.pass));
                break;
            case "6":
                showZhuxituanPassOrNoDialog(false, getString(R.string.pass_no));
                break;
            case "7":
                showZhuxituanPassOrNoDialog(true, getString(R.string.pass));
                break;
            case "8":
                if (yianId != 0) {
                    startActivity(new Intent(mContext, YianChengbanReplyActivity.class)
                            .putExtra("yian_id", yianId));
                }
                break;
            case "9":
                showRendachangweiPassOrNoDialog(false, getString(R.string.pass_no));
                break;
            case "10":
                showRendachangweiPassOrNoDialog(true, getString(R.string.pass));
                break;
            case "11":
                if (yianId != 0) {
                    startActivity(new Intent(mContext, YianDaibiaoEvaluateActivity.class)
                            .putExtra("yian_id", yianId));
                }
                break;
            case "12":
                showYianChushenPassOrNoDialog(false, getString(R.string.pass_no));
                break;
            case "13":
                showYianChushenPassOrNoDialog(true, getString(R.string.pass));
                break;

        }
    }

    /**
     * 人大常委会 同意/拒绝
     */
    private void showRendachangweiPassOrNoDialog(boolean pass, String hintStr) {
        // If the user enters nothing, the hint text is sent as the comment, so a reject with an
        // empty input sends the R.string.pass_no text.
        CommonDialogUtils.showContentCommitDialog(this, "确认", "取消",
                hintStr, R.drawable.confirm_title_bg2, new CommonDialogUtils.CommonDialogUtilsCallBack() {
                    @Override
                    public void sure(AlertDialog dialog, String content) {
                        yianRendaChangweiPassOrNo(pass, TextUtils.isEmpty(content) ? hintStr : content);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 初审 同意/拒绝
     */
    private void showYianChushenPassOrNoDialog(boolean pass, String hintStr) {
        CommonDialogUtils.showContentCommitDialog(this, "确认", "取消",
                hintStr, R.drawable.confirm_title_bg2, new CommonDialogUtils.CommonDialogUtilsCallBack() {
                    @Override
                    public void sure(AlertDialog dialog, String content) {

                        // yianChushenPassOrNo always puts the comment into the map, so this
                        // fallback is what keeps that value from being empty.
                        yianChushenPassOrNo(pass, TextUtils.isEmpty(content) ? hintStr : content);
                        dialog.dismiss();
                    }
                });
    }


    /**
     * 请选择  主席团是否同意 列为 议案
     */
    private void showZhuxituanPassOrNoDialog(boolean pass, String hintStr) {
        CommonDialogUtils.showContentCommitDialog(this, "确认", "取消",
                hintStr, R.drawable.confirm_title_bg2, new CommonDialogUtils.CommonDialogUtilsCallBack() {
                    @Override
                    public void sure(AlertDialog dialog, String content) {
                        yianZhuxituanPassOrNo(pass, TextUtils.isEmpty(content) ? hintStr : content);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 请选择  审查委员会是否同意 列为 议案
     */
    private void showShenchaWeiyuanPassOrNoDialog(boolean pass, String hintStr) {
        CommonDialogUtils.showContentCommitDialog(this, "确认", "取消",
                hintStr, R.drawable.confirm_title_bg2, new CommonDialogUtils.CommonDialogUtilsCallBack() {
                    @Override
                    public void sure(AlertDialog dialog, String content) {
                        yianShenchaweiyuanPassOrNo(pass, TextUtils.isEmpty(content) ? hintStr : content);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 批办组选择拒绝
     */
    public void showPibanzuNoPassDialog(String hintStr) {
        // Uses the local dialog rather than CommonDialogUtils because this flow needs the person
        // picker and the piBanUserId check before sending.
        showContentCommitDialog(this, "确认", "取消",
                hintStr, R.drawable.confirm_title_bg2);
    }

    /**
     * 通用 内容输入的 dialog
     *
     * @param btnSureString       确认按钮文字
     * @param btnCancelString     取消按钮文字
     * @param editTextHintString  输入框提示, 未输入时作为内容
     * @param titleBgImg          标题背景
     */
    public void showContentCommitDialog(Context context, String btnSureString,
                                        String btnCancelString, String editTextHintString, int titleBgImg) {
        // Inflated with no parent, so the layout's own root size does not apply; the width is set
        // on the window after show().
        View content = LayoutInflater.from(context).inflate(R.layout.piban_not_pass_dialog, null);
        // Not cancelable, so the back key and outside taps leave it open; only the two buttons
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CommitDialog).setCancelable(false).setView(content).create();
        ImageView titleImg = (ImageView) content.findViewById(R.id.iv_title);
        final EditText editText = (EditText) content.findViewById(R.id.et_msg);
        Button okBtn = (Button) content.findViewById(R.id.btn_sure);
        Button noBtn = (Button) content.findViewById(R.id.btn_cancle);
        person = (TextView) content.findViewById(R.id.tv_person);

        titleImg.setImageResource(titleBgImg);
        editText.setHint(editTextHintString);
        okBtn.setText(btnSureString);
        noBtn.setText(btnCancelString);

        // Tapping the person field opens the picker with category_from "yian"; the choice returns
        // through onActivityResult under PIBANUSER_REQUEST_CODE.
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(YianDetailActivity.this, PiBanUserChoiceActivity.class)
                                .putExtra("category_from", "yian"),
                        PIBANUSER_REQUEST_CODE);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a picked user the toast is shown and the dialog stays open, so the input
                // text is kept.
                if (TextUtils.isEmpty(piBanUserId)) {
                    showToastMsg("请选择批办人");
                } else {
                    // Trimmed, so an input of only spaces counts as empty and the hint is sent
                    // instead.
                    String content = editText.getText().toString().trim();
                    yianPibanExamine(TextUtils.isEmpty(content) ? editTextHintString : content);
                    dialog.dismiss();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The width is applied after show(). On a 1080-pixel-wide screen, 1080 × 0.8 = 864.0, cast
        // to 864 pixels.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the earlier choice as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {

            case PIBANUSER_REQUEST_CODE:
                // The extra "pi_ban_user" is read as a Serializable and cast. If it is null,
                // neither the field text nor piBanUserId changes.
                piBanUser = (PiBanUserModel) data.getSerializableExtra("pi_ban_user");
                if (piBanUser != null) {
                    // Writes into the person view of the dialog opened last, which
                    // showContentCommitDialog assigned.
                    person.setText(piBanUser.userName);
                    // Turns the numeric id into text, so an id of 42 becomes "42" and passes the
                    // OK button's empty check.
                    piBanUserId = piBanUser.id + "";

                    Log.e("xk", "  tv_piBanUser:  " + piBanUser.userName);
                    Log.e("xk", "  piBanUserId:  " + piBanUserId);

                }
                break;
        }
    }

    /**
     * 联组会代表 确认是否同意
     */
    public void showJointDaibiaoPassOrNoConfirmDialog(boolean pass, String msg) {
        // Whatever the dialog returns as content is ignored; only the pass flag reaches
        // yianFuyirenConfirm.
        CommonDialogUtils.showConfirmCommitDialog(mContext, msg, "确认", "取消",
                R.drawable.confirm_title_bg1, new CommonDialogUtils.CommonDialogUtilsCallBack() {
                    @Override
                    public void sure(AlertDialog dialog, String content) {
                        yianFuyirenConfirm(pass);
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Sends motionId, confirm and, when not empty, comment. The request runs on the IO scheduler
     * and its result arrives on the main thread. Errors hide the progress and toast the message. A
     * result toasts the server message, and code 1 finishes the screen and tells the list to
     * refresh.
     */
    private void yianRendaChangweiPassOrNo(boolean pass, String opinion) {
        // With no connection nothing is sent and no toast is shown, unlike loadDetail, and the
        // dialog has already been dismissed by its caller.
        if (NetWorkUtils.isConnected(mContext)) {
            Map<String, Object> map = new HashMap<>();
            map.put("motionId", yianId);
            map.put("confirm", pass);
            if (!TextUtils.isEmpty(opinion)) {
                map.put("comment", opinion);
            }
            showProgress("正在确认中");
            // subscribeOn keeps the network call off the main thread; observeOn brings the
            // callbacks back so they can touch views and toasts.
            RetrofitManager.getInstance().getRetrofitInterface().yianRendaChangweiApprove(map)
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
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null) {
                                showToastMsg(result.getMessage());
                                // Only code 1 counts as success. Any other code leaves the screen
                                // open after the toast so the user can act again.
                                if (result.getCode() == 1) {
                                    finish();
                                    // finish() only schedules the close, so this post still runs
                                    // and reaches list screens registered on the bus.
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Same flow as yianRendaChangweiPassOrNo, with a different endpoint and the comment always
     * included, even when empty.
     */
    private void yianChushenPassOrNo(boolean pass, String opinion) {
        if (NetWorkUtils.isConnected(mContext)) {
            Map<String, Object> map = new HashMap<>();
            map.put("motionId", yianId);
            map.put("confirm", pass);
            map.put("comment", opinion);
            showProgress("正在确认中");
            RetrofitManager.getInstance().getRetrofitInterface().yianChushenPresidium(map)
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
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null) {
                                showToastMsg(result.getMessage());
                                if (result.getCode() == 1) {
                                    finish();
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Same map and callback handling as yianRendaChangweiPassOrNo, sent to yianZhuxituanPresidium.
     */
    private void yianZhuxituanPassOrNo(boolean pass, String opinion) {
        if (NetWorkUtils.isConnected(mContext)) {
            Map<String, Object> map = new HashMap<>();
            map.put("motionId", yianId);
            map.put("confirm", pass);
            if (!TextUtils.isEmpty(opinion)) {
                map.put("comment", opinion);
            }
            showProgress("正在确认中");
            RetrofitManager.getInstance().getRetrofitInterface().yianZhuxituanPresidium(map)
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
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null) {
                                showToastMsg(result.getMessage());
                                if (result.getCode() == 1) {
                                    finish();
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same map and callback handling as yianRendaChangweiPassOrNo, sent to
     * yianShenchaweiyuanDiscussion.
     */
    private void yianShenchaweiyuanPassOrNo(boolean pass, String opinion) {
        if (NetWorkUtils.isConnected(mContext)) {
            Map<String, Object> map = new HashMap<>();
            map.put("motionId", yianId);
            map.put("confirm", pass);
            if (!TextUtils.isEmpty(opinion)) {
                map.put("comment", opinion);
            }
            showProgress("正在确认中");
            RetrofitManager.getInstance().getRetrofitInterface().yianShenchaweiyuanDiscussion(map)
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
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null) {
                                showToastMsg(result.getMessage());
                                if (result.getCode() == 1) {
                                    finish();
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Sent from the refuse dialog once a person is picked. The map carries the motion id, the
     * picked user's id under "examine" and the opinion.
     */
    private void yianPibanExamine(String opinion) {
        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "");
            Map<String, Object> map = new HashMap<>();
            map.put("motionId", yianId);
            // Always false here, which matches the refuse-only dialog that is the caller shown for
            // this request.
            map.put("pass", false);
            map.put("examine", piBanUserId);
            if (!TextUtils.isEmpty(opinion)) {
                map.put("comment", opinion);
            }
            RetrofitManager.getInstance().getRetrofitInterface().yianPibanExamine(map)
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
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null) {
                                showToastMsg(result.getMessage());
                                if (result.getCode() == 1) {
                                    finish();
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 联组会提案  代表确认
     *
     * @param pass 是否同意
     */
    private void yianFuyirenConfirm(boolean pass) {
        // Carries only the id and the flag; no comment is sent for this confirmation.
        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "确认中");
            Map<String, Object> map = new HashMap<>();
            map.put("motionId", yianId);
            map.put("confirm", pass);
            RetrofitManager.getInstance().getRetrofitInterface().yianFuyirenConfirm(map)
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
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null) {
                                showToastMsg(result.getMessage());
                                if (result.getCode() == 1) {
                                    finish();
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Asks for the detail with a fixed first argument of 1 and the current id. Errors are only
     * logged, not shown, and a success stores the data in yianModel.
     */
    private void getYianDetail() {
        if (NetWorkUtils.isConnected(mContext)) {
            XKProgressDialog.show(mContext, "");
            RetrofitManager.getInstance().getRetrofitInterface().getYianDetail(1, yianId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<YianObj.ContentBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            if (e != null) {
                                LogUtils.d("--11--e:" + e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult<YianObj.ContentBean> result) {
                            hideProgress();
                            if (result != null && result.getCode() == 1) {
                                yianModel = result.getData();
                            }
                        }
                    });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after creation and unregistered in onDestroy, so reload events reach
        // only a live screen and the bus drops its reference when the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because reloading the WebView must happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYianDetailEvent(RefreshYianDetailEvent event) {
        detailWebView.mWvContent.reload();
    }

    public class WebJavascriptInterface {

        @JavascriptInterface
        public void rdlzplatformNative(final String id) {
            // Logs the raw code before any check, so null and empty values show up in the log too.
            LogUtils.d("--11--议案详情 id:" + id);
            // The page calls in on the WebView's bridge thread; toasts and dialogs need the UI
            // thread. A null or empty code shows the parameter error toast and does nothing else.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(id)) {
                        CommonToast.showToastMsg(mContext, getString(R.string.params_init_error));
                    } else {
                        handlerJSIntent(id);
                    }
                }
            });
        }

    }
}
