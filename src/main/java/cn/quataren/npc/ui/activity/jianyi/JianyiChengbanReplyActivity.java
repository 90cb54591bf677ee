/*
 * Lets the handling unit answer a suggestion. It reads the suggestion id from the launching Intent
 * and collects the handler name, the phone number, a result code chosen in a dialog, and the
 * attachment ids returned by JianyiFujianAddActivity. The attachment pickers are started for a
 * result, and onActivityResult keeps their returned lists in fields and flattens them into
 * comma-separated id strings that the submit step reads later. Submission starts from the title
 * bar's operate button and posts everything through Retrofit. A response code of 1 closes the
 * screen and posts two EventBus events that refresh the detail and list screens, while validation
 * toasts stop the submit before any request is made.
 */
package cn.quataren.npc.ui.activity.jianyi;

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
import cn.quataren.npc.model.event.JianyiListRefreshEvent;
import cn.quataren.npc.model.event.RefreshJianyiDetailEvent;
import cn.quataren.npc.model.jianyi.SuggestObj;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.ScreenUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 承办人答复意见
 */
public class JianyiChengbanReplyActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;

    @BindView(R.id.tv_reply_danwei)
    TextView tvReplyDanwei;
    @BindView(R.id.et_dealPeople)
    EditText etDealPeople;
    @BindView(R.id.et_dealPeople_phoneNum)
    EditText etDealPeoplePhoneNum;
    @BindView(R.id.tv_banliResult)
    TextView tvBanliResult;//办理结果
    @BindView(R.id.tv_addOpinionFujian)
    TextView tvAddOpinionFujian;//答复意见附件
    /**
     * These request codes tell onActivityResult which of the two attachment pickers returned, so
     * they must differ from each other.
     */
    private static final int FUJIAN_OPINION_ADD_REQUEST_CODE = 1;
    @BindView(R.id.tv_addOtherFujian)
    TextView tvAddOtherFujian;//其他附件
    private static final int FUJIAN_OTHER_ADD_REQUEST_CODE = 2;

    @BindView(R.id.et_reply_opinion)
    EditText etReplyOpinion;

    /**
     * Set only when the caller passed a whole suggestion object; when present it supplies the
     * delegation name and id sent with the reply.
     */
    private SuggestObj.ContentBean suggestModel;
    /**
     * Stays 0 when neither extra is given, which initView treats as a parameter error.
     */
    private int suggestId;

    /**
     * 0 means no result has been chosen yet; choiceBanliResult sets it to a value from 1 to 4, and
     * the submit step refuses 0.
     */
    private int handleResult;//办理结果
    /**
     * Holds the last list returned by the opinion-attachment picker, which is handed back to the
     * picker so it reopens with the current selection.
     */
    private List<UploadFile> fujianOpinionFiles;
    /**
     * Comma-joined ids of fujianOpinionFiles, required for submit; null after the picker returns
     * an empty list.
     */
    private String opinionFileIds;
    private List<UploadFile> fujianOtherFiles;
    /**
     * Works like opinionFileIds but for the optional other attachments, and is sent as fileIds
     * only when non-empty.
     */
    private String otherfileIds;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this screen calls the Retrofit interface directly.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_chengban_reply;
    }

    @OnClick(R.id.ll_banli_result)//选择办理结果
    void onChoiceBanliResultClick(){
        choiceBanliResult();
    }

    @OnClick(R.id.ll_addOpinionFujian)//添加答复意见附件
    void onAddOpinionFujianClick(){
        Intent intent = new Intent(mContext,JianyiFujianAddActivity.class);
        // The previous selection is passed only when it is non-empty, so a first visit opens the
        // picker without a files extra.
        if(fujianOpinionFiles!=null&&fujianOpinionFiles.size()>0){
            intent.putExtra("files", (Serializable) fujianOpinionFiles);
        }

        // Tells the picker which kind of attachment it is choosing for; the other-attachment
        // launch below sends no such extra.
        intent.putExtra("choose_fujian_from", "suggest_chengban_dafu_fujian");

        startActivityForResult(intent,FUJIAN_OPINION_ADD_REQUEST_CODE);
    }

    @OnClick(R.id.ll_addOtherFujian)//添加其它附件
    void onAddOtherFujianClick(){
        Intent intent = new Intent(mContext,JianyiFujianAddActivity.class);
        if(fujianOtherFiles!=null&&fujianOtherFiles.size()>0){
            intent.putExtra("files", (Serializable) fujianOtherFiles);
        }
        startActivityForResult(intent,FUJIAN_OTHER_ADD_REQUEST_CODE);
    }

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        if (intent != null) {
            // suggest_id is read first, and a full suggest object, when also present, overrides it
            // with its own id.
            if (intent.hasExtra("suggest_id"))
                suggestId = intent.getIntExtra("suggest_id", 0);

            if (intent.hasExtra("suggest")) {
                suggestModel = (SuggestObj.ContentBean) intent.getSerializableExtra("suggest");
                suggestId = suggestModel.getId();
            }
        }
        initTitleBar();

        // Zero means no usable id came in; the form still shows, but the replying unit is left
        // blank.
        if(suggestId==0){
            showToastMsg(getString(R.string.params_init_error));
        }else{
            // The replying unit shown is the logged-in user's relation, not a value taken from the
            // suggestion.
            tvReplyDanwei.setText(UserManager.getUserBean().getRelation());
        }
    }

    private void initTitleBar() {
        commonTop.setTitle(mContext.getString(R.string.reply));
        // The top bar's operate button is the submit action, and isFastDoubleClick drops rapid
        // repeat taps so one tap sends one request.
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UIUtils.isFastDoubleClick()){
                    chengbanReplySubmit();
                }
            }
        });
    }

    private void chengbanReplySubmit() {
        // Everything, including the validation messages, runs only when NetWorkUtils reports a
        // connection.
        if(NetWorkUtils.isConnected(mContext)){
            String dealPeople = etDealPeople.getText().toString().trim();
            // Checks run in this order: handler name, phone, result, then opinion files. The first
            // failure shows its toast and returns without sending.
            if(TextUtils.isEmpty(dealPeople)){
                showToastMsg("请填写办理人");
                return;
            }
            String dealPeoplePhoneNum = etDealPeoplePhoneNum.getText().toString().trim();
            if(TextUtils.isEmpty(dealPeoplePhoneNum)){
                showToastMsg("请填写联系电话");
                return;
            }
            if(handleResult==0){
                showToastMsg("请选择办理结果");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("suggestId", suggestId);
            //承办人信息
            map.put("handleUserName", dealPeople);
            map.put("handleUserPhone", dealPeoplePhoneNum);
            map.put("handleResult", handleResult);
            //写死承办人类型
            map.put("handUserType", 5);
            //该界面传递过来的建议对象：作为选择第执行方传递过来的信息
            if (suggestModel != null) {
                map.put("createMemberName", suggestModel.getDelegationName());
                map.put("crateMemberId", suggestModel.getDelegationId());
            }
            // depId comes from the current user, matching the unit shown in tvReplyDanwei.
            map.put("depId", UserManager.getRelationId());
            // The opinion attachment is mandatory, while the other attachments below are optional.
            if(TextUtils.isEmpty(opinionFileIds)){
                showToastMsg("请上传答复意见文件");
                return;
            }
            map.put("opinionFileIds", opinionFileIds);
            if(!TextUtils.isEmpty(otherfileIds)){
                map.put("fileIds", otherfileIds);
            }
            // The progress shown here is hidden again in both onError and onNext.
            showProgress("正在提交");
            // The request runs on the io scheduler, and its result comes back on the main thread,
            // where views and toasts are touched.
            RetrofitManager.getInstance().getRetrofitInterface()
                    .chengbanDealSuggest(map)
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
                                // Code 1 means success, so the screen finishes and posts refresh
                                // events for the detail and list screens; any other code keeps the
                                // form open. The server message is shown in both cases.
                                if (result.getCode() == 1) {
                                    finish();
                                    EventBus.getDefault().post(new RefreshJianyiDetailEvent());
                                    EventBus.getDefault().post(new JianyiListRefreshEvent());
                                }
                                showToastMsg(result.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Stores what a picker returned and rebuilds the matching id string, with requestCode choosing
     * which pair of fields is updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous selection and ids untouched.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case FUJIAN_OPINION_ADD_REQUEST_CODE:
                    fujianOpinionFiles = (List<UploadFile>) data.getSerializableExtra("files");
                    if (fujianOpinionFiles != null && fujianOpinionFiles.size() > 0) {
                        // The label names only the first file, followed by text saying more files
                        // may be attached.
                        tvAddOpinionFujian.setText("已添加 " + fujianOpinionFiles.get(0).getName() + "等附件");
                        // Example: files with ids 12 and 7 build "12,7,", and the substring drops
                        // the trailing comma, giving "12,7".
                        StringBuilder builder = new StringBuilder();
                        for (UploadFile file : fujianOpinionFiles) {
                            builder.append(file.getId()).append(",");
                        }
                        // The list is non-empty here, so the builder holds at least one id and a
                        // comma to strip.
                        if(builder.length()>0){
                            opinionFileIds = builder.substring(0, builder.length() - 1);
                        }
                    }else {
                        tvAddOpinionFujian.setText("");
                        opinionFileIds = null;
                    }
                    break;
                case FUJIAN_OTHER_ADD_REQUEST_CODE:
                    // Uses the same flattening as the opinion branch, and an empty list clears
                    // otherfileIds so no fileIds are sent.
                    fujianOtherFiles = (List<UploadFile>) data.getSerializableExtra("files");
                    if (fujianOtherFiles != null && fujianOtherFiles.size() > 0) {
                        tvAddOtherFujian.setText("已添加 " + fujianOtherFiles.get(0).getName() + "等附件");
                        StringBuilder builder = new StringBuilder();
                        for (UploadFile file : fujianOtherFiles) {
                            builder.append(file.getId()).append(",");
                        }
                        if(builder.length()>0){
                            otherfileIds = builder.substring(0, builder.length() - 1);
                        }
                    }else {
                        tvAddOtherFujian.setText("");
                        otherfileIds = null;
                    }
                    break;
            }
        }
    }

    /**
     * Shows the four result options. Item index which, from 0 to 3, is stored as handleResult 1 to
     * 4, so choosing the third option stores 3, and the label shows the chosen text.
     */
    private void choiceBanliResult() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
//        A-已经解决；B-正在解决或者列入规划计划逐步解决；C-不符合法律、法规和政策规定或者受客观条件限制确实不能解决；D-不宜解决留作参考
        final String[] results = {"A-已经解决", "B-正在解决或者列入规划计划逐步解决", "C-不符合法律、法规和政策规定或者受客观条件限制确实不能解决", "D-不宜解决留作参考"};
        builder.setItems(results, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        handleResult = 1;
                        dialog.dismiss();
                        tvBanliResult.setText(results[0]);
                        break;
                    case 1:
                        handleResult = 2;
                        dialog.dismiss();
                        tvBanliResult.setText(results[1]);
                        break;
                    case 2:
                        handleResult = 3;
                        dialog.dismiss();
                        tvBanliResult.setText(results[2]);
                        break;
                    case 3:
                        handleResult = 4;
                        dialog.dismiss();
                        tvBanliResult.setText(results[3]);
                        break;
                }
            }
        });
        // The width is changed after show() so it applies to the displayed window; for example,
        // 0.8 of a 1080-pixel-wide screen gives 864.
        AlertDialog dialog2 = builder.create();
        dialog2.show();
        Window dialogWindow = dialog2.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        dialogWindow.setAttributes(p);
    }
}
