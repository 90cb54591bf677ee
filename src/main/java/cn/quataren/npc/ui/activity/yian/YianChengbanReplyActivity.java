/*
 * Collects a handling reply for one motion and posts it to the server as a form. The reply holds a
 * handler name, a phone number, a result grade picked from a dialog, and attachment ids. initView
 * reads the motion id from the launching intent, either as an int extra or from a serialized
 * model. The title bar's operate button drives chengbanReplySubmit. The two attachment lists are
 * filled only in onActivityResult when JianyiFujianAddActivity returns, and handleResult is set
 * only by the dialog in choiceBanliResult. On a server code of 1 the screen closes and two
 * EventBus events are posted.
 */
package cn.quataren.npc.ui.activity.yian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.RefreshYianDetailEvent;
import cn.quataren.npc.model.event.YianListRefreshEvent;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.model.yian.YianObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.jianyi.JianyiFujianAddActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.ScreenUtils;

import java.io.Serializable;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YianChengbanReplyActivity extends BaseActivity {
    /**
     * Both pickers are the same activity, so the request code is the only thing that tells
     * onActivityResult which list to replace.
     */
    private static final int FUJIAN_OPINION_ADD_REQUEST_CODE = 1;
    private static final int FUJIAN_OTHER_ADD_REQUEST_CODE = 2;

    @BindView(R.id.commonTop) CommonTopBar commonTop;
    @BindView(R.id.tv_reply_danwei) TextView tvReplyDanwei;
    @BindView(R.id.et_dealPeople) EditText etDealPeople;
    @BindView(R.id.et_dealPeople_phoneNum) EditText etDealPeoplePhoneNum;
    @BindView(R.id.tv_banliResult) TextView tvBanliResult;
    @BindView(R.id.tv_addOpinionFujian) TextView tvAddOpinionFujian;
    @BindView(R.id.tv_addOtherFujian) TextView tvAddOtherFujian;
    @BindView(R.id.et_reply_opinion) EditText etReplyOpinion;
    /**
     * Each list is null until its picker returns OK, and each return replaces the whole list
     * rather than merging into it.
     */
    private List<UploadFile> fujianOpinionFiles;
    private List<UploadFile> fujianOtherFiles;
    /**
     * The value -1 means nothing has been picked yet and blocks submit; the dialog sets 0 to 3,
     * the row index of the chosen option.
     */
    private int handleResult = -1;
    /**
     * The value 0 doubles as "not provided", and initView reports it as a parameter error.
     */
    private int yianId;
    private YianObj.ContentBean yianModel;


    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter; this screen calls the Retrofit interface directly.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_yian_chengban_reply;
    }

    @OnClick(R.id.ll_banli_result)
    void onChoiceBanliResultClick() {
        choiceBanliResult();
    }

    @OnClick(R.id.ll_addOpinionFujian)
    void onAddFujianClick() {
        Intent intent = new Intent(mContext, JianyiFujianAddActivity.class);
        // The current list is passed in so the picker opens with the earlier choices; an empty or
        // null list sends no "files" extra at all.
        if (fujianOpinionFiles != null && fujianOpinionFiles.size() > 0) {
            intent.putExtra("files", (Serializable) fujianOpinionFiles);
        }
        // Only the opinion picker gets this extra; the picker for other attachments is launched
        // without it.
        intent.putExtra("choose_fujian_from", "yian_chengban_dafu_fujian");
        startActivityForResult(intent, FUJIAN_OPINION_ADD_REQUEST_CODE);
    }

    @OnClick(R.id.ll_addOtherFujian)
    void onAddOtherFujianClick() {
        Intent intent = new Intent(mContext, JianyiFujianAddActivity.class);
        if (fujianOtherFiles != null && fujianOtherFiles.size() > 0) {
            intent.putExtra("files", (Serializable) fujianOtherFiles);
        }
        startActivityForResult(intent, FUJIAN_OTHER_ADD_REQUEST_CODE);
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, yianId stays at 0, which the check below reports.
            if (intent.hasExtra("yian_id")) {
                yianId = intent.getIntExtra("yian_id", 0);
            }
            // The "yian" extra is read second, so its id overrides any "yian_id" value.
            if (intent.hasExtra("yian")) {
                yianModel = (YianObj.ContentBean) intent.getSerializableExtra("yian");
                yianId = yianModel.getId();
            }
        }
        initTitleBar();
        if (yianId == 0) {
            showToastMsg(getString(R.string.params_init_error));
        } else {
            // The unit name is the logged-in user's relation field and is shown only when a
            // nonzero id was found.
            tvReplyDanwei.setText(UserManager.getUserBean().getRelation());
        }
    }

    private void initTitleBar() {
        commonTop.setTitle(mContext.getString(R.string.reply));
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that UIUtils.isFastDoubleClick reports as too quick are dropped.
                if (!UIUtils.isFastDoubleClick()) {
                    chengbanReplySubmit();
                }
            }
        });
    }

    private void chengbanReplySubmit() {
        // With no connection the method returns without showing any message.
        if (NetWorkUtils.isConnected(mContext)) {
            // Fields are checked in this order: name, phone, result, then opinion attachments. The
            // first one missing shows its own toast and stops the submit.
            String dealPeople = etDealPeople.getText().toString().trim();
            if (TextUtils.isEmpty(dealPeople)) {
                showToastMsg("请填写办理人");
                return;
            }
            String dealPeoplePhoneNum = etDealPeoplePhoneNum.getText().toString().trim();
            if (TextUtils.isEmpty(dealPeoplePhoneNum)) {
                showToastMsg("请填写联系电话");
                return;
            }
            if (handleResult == -1) {
                showToastMsg("请选择办理结果");
                return;
            }
            // Ids are sent as decimal strings; for example, yianId 57 and result 2 give
            // motionId=57 and result=2.
            FormBody.Builder builder = new FormBody.Builder().add("motionId", "" + yianId)
                    .add("result", "" + handleResult);
            builder.add("handleUserName", dealPeople);
            builder.add("handleUserPhone", dealPeoplePhoneNum);
            // Each attachment id becomes its own repeated commentAttachId field, so ids 11 and 12
            // give commentAttachId=11&commentAttachId=12 rather than one joined value.
            if (fujianOpinionFiles != null && fujianOpinionFiles.size() > 0){
                for (UploadFile opinionFile:fujianOpinionFiles){
                    builder.add("commentAttachId", "" + opinionFile.getId());
                }
            } else {
                // At least one opinion attachment is required; the builder filled so far is
                // dropped.
                showToastMsg("请上传答复意见文件");
                return;
            }
            // Other attachments are optional; with none, no attachments field is sent.
            if (fujianOtherFiles != null && fujianOtherFiles.size() > 0) {
                for (UploadFile otherFile:fujianOtherFiles){
                    builder.add("attachments", "" + otherFile.getId());
                }
            }
            showProgress("正在提交");
            // The request runs on the io scheduler and its results arrive on the main thread,
            // where the callbacks touch views and show toasts.
            RetrofitManager.getInstance().getRetrofitInterface().yianChengbanHandle(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error path hides the progress dialog and shows the exception
                            // message; the screen stays open so the user can submit again.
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
                                // Only code 1 counts as success; any other code just shows the
                                // server message and leaves the form as it is.
                                if (result.getCode() == 1) {
                                    finish();
                                    // Both events go out after finish so the detail and list
                                    // screens can reload the motion's new state.
                                    EventBus.getDefault().post(new RefreshYianDetailEvent());
                                    EventBus.getDefault().post(new YianListRefreshEvent());
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the previous list and label unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case FUJIAN_OPINION_ADD_REQUEST_CODE:
                    // The list is replaced by the "files" extra. If that extra is absent, the list
                    // becomes null, which clears the label and, for opinion files, makes submit
                    // fail its attachment check.
                    fujianOpinionFiles = (List<UploadFile>) data.getSerializableExtra("files");
                    if (fujianOpinionFiles != null && fujianOpinionFiles.size() > 0){
                        // The label names only the first file, followed by a suffix; for example,
                        // files a.pdf and b.doc show only a.pdf.
                        tvAddOpinionFujian.setText("已添加 " + fujianOpinionFiles.get(0).getName() + "等附件");
                    } else {
                        tvAddOpinionFujian.setText("");
                    }
                    break;
                case FUJIAN_OTHER_ADD_REQUEST_CODE:
                    fujianOtherFiles = (List<UploadFile>) data.getSerializableExtra("files");
                    if (fujianOtherFiles != null && fujianOtherFiles.size() > 0){
                        tvAddOtherFujian.setText("已添加 " + fujianOtherFiles.get(0).getName() + "等附件");
                    } else {
                        tvAddOtherFujian.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * Shows the four grades as a list; the tapped row index becomes handleResult and its text
     * fills tvBanliResult.
     */
    private void choiceBanliResult() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 指定下拉列表的显示数据
        final String[] results = {"A-已经解决", "B-正在解决或者列入规划计划逐步解决", "C-不符合法律、法规和政策规定或者受客观条件限制确实不能解决",
                "D-不宜解决留作参考"};
        // 设置一个下拉的列表选择项
        builder.setItems(results, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each case stores the index and shows the text of the same row, so the code sent
                // matches the label the user sees.
                switch (which) {
                    case 0:
                        handleResult = 0;
                        dialog.dismiss();
                        tvBanliResult.setText(results[0]);
                        break;
                    case 1:
                        handleResult = 1;
                        dialog.dismiss();
                        tvBanliResult.setText(results[1]);
                        break;
                    case 2:
                        handleResult = 2;
                        dialog.dismiss();
                        tvBanliResult.setText(results[2]);
                        break;
                    case 3:
                        handleResult = 3;
                        dialog.dismiss();
                        tvBanliResult.setText(results[3]);
                        break;
                    default:
                        break;

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is set after show() to 80% of the screen width; for example, a screen 1080 px
        // wide gives 864 px, with the int cast truncating any fraction.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }
}
