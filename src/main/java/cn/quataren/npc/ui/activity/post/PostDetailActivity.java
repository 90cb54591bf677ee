/*
 * Shows one manuscript's detail page: the inherited web view reloads the page in onResume, while
 * getDetail fetches the PostModel that the edit, delete and send actions check before acting. The
 * "from" extra picks which action bar is shown: 0 for the owner's bar, 1 for the audit bar.
 * Sending opens a dialog whose person picker starts PostContactActivity, and the chosen user comes
 * back as a PostSendUserEvent that fills nextUserId before next() can run. A successful audit,
 * delete or send posts a PostSendEvent and finishes the activity. EventBus is registered in
 * initView and unregistered in onDestroy.
 */
package cn.quataren.npc.ui.activity.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.event.PostSendEvent;
import cn.quataren.npc.event.PostSendUserEvent;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.post.PostModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity;
import cn.quataren.npc.utils.HeadersData;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.dialog.CommonDialogUtils;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostDetailActivity extends BaseWebViewActivity {

    private static final String FROM = "from";
    private static final String ID = "id";
    private int id;
    /**
     * 0 shows ll_mine_layout, 1 shows ll_audit_layout, and any other value, including the -1
     * default, shows neither bar.
     */
    private int from = -1;


    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    @BindView(R.id.ll_audit_layout)
    LinearLayout ll_audit_layout;
    @BindView(R.id.ll_mine_layout)
    LinearLayout ll_mine_layout;

    /**
     * Both values travel as Intent extras under the FROM and ID keys, which initView reads back.
     */
    public static void startActivity(Context context, int id, int from) {
        context.startActivity(new Intent(context, PostDetailActivity.class)
                .putExtra(FROM, from)
                .putExtra(ID, id)
        );
    }

    @Override
    public void setRootView() {
        rootView = fl_content;
    }


    @Override
    public void initView() {
        super.initView();
        // Registration must be in place before the send dialog opens, or the PostSendUserEvent
        // from the contact picker would not reach refreshDepartIndexEvevt.
        registerEventBus(this);
        id = getIntent().getIntExtra(ID, -1);

        from = getIntent().getIntExtra(FROM, -1);

        if (from == 0) {//我的
            ll_mine_layout.setVisibility(View.VISIBLE);
        } else if (from == 1) {//审核
            ll_audit_layout.setVisibility(View.VISIBLE);
        }

        // Only an id of 0 is rejected here; a missing extra yields -1, which still goes on to
        // getDetail.
        if (id == 0) {
            showToastMsg("参数错误");
        } else {
            getDetail();
        }


    }


    /**
     * Owner's bar. Its edit and send buttons share edit() and showChuangaoDialog() with the audit
     * bar, so the same permission rules apply to both.
     */
    @OnClick({R.id.ownedit, R.id.tv_post_del, R.id.ownsend})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ownedit:
                edit();
                break;
            case R.id.tv_post_del:
                showDeleteDialog();
                break;
            case R.id.ownsend:
                showChuangaoDialog();
                break;
        }

    }


    /**
     * Audit bar: pass sends status 200 and not_pass sends 400 to passOrNot; the numbers go
     * straight to the server.
     */
    @OnClick({R.id.edit, R.id.pass, R.id.not_pass, R.id.send})
    public void click_shengao(View view) {
        switch (view.getId()) {
            case R.id.edit:
                edit();
                break;
            case R.id.pass:
                passOrNot(200);
                break;
            case R.id.not_pass:
                passOrNot(400);
                break;
            case R.id.send:
                showChuangaoDialog();
                break;
        }
    }

    /**
     * Posts the id and the chosen status. Only a result with code 1 shows a toast, posts
     * PostSendEvent and finishes; any other code just hides the progress without a message.
     */
    private void passOrNot(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("status", status);
        showProgress("");
        Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface().passOrNot(map);
        // The request runs on the io scheduler and its callbacks on the main thread, so
        // hideProgress, toasts and finish are called from the UI thread.
        result.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        hideProgress();
                        if (baseResult != null && baseResult.getCode() == 1) {
                            showToastMsg("成功");
                            EventBus.getDefault().post(new PostSendEvent());
                            finish();
                        }
                    }
                });
    }

    /**
     * Codes 0 and 400 allow deleting only for the creator, codes 100 and 200 only for the last
     * committer, and every other code refuses. Example: status 100, lastCommitUserId 7 and current
     * user 7 opens the dialog; creator 7 with last committer 9 shows the refusal toast.
     */
    private void showDeleteDialog() {
        // Until getDetail has stored a model, a tap does nothing and shows no message.
        if (model == null || model.getStatus() == null) {
            return;
        }
        PostModel.StatusModel status = model.getStatus();
        switch (status.getCode()) {
            case 0:
            case 400:
                if (model.getCreateUserId() == UserManager.getUserId()) {
                    delDialog();
                } else {
                    showToastMsg("暂时不能删除！");
                }
                break;
            case 100:
            case 200:
                if (model.getLastCommitUserId() == UserManager.getUserId()) {
                    delDialog();
                } else {
                    showToastMsg("暂时不能删除！");
                }
                break;
            default:
                showToastMsg("暂时不能删除！");
                break;
        }

    }

    /**
     * 删除dialog
     */
    private void delDialog() {
        // On confirm, del() starts the request and the dialog is dismissed at once, without
        // waiting for the result.
        CommonDialogUtils.showConfirmCommitDialog(mContext, "确认删除该稿件吗？", "确认", "取消", R.drawable.confirm_title_bg1, new CommonDialogUtils.CommonDialogUtilsCallBack() {
            @Override
            public void sure(AlertDialog dialog, String content) {//确认
                del();
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the same flow as passOrNot, but sends only the id and calls postDelete.
     */
    private void del() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        showProgress("");
        Observable<BaseResult<PostModel>> result = RetrofitManager.getInstance().getRetrofitInterface().postDelete(map);
        result.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResult<PostModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<PostModel> result) {
                        hideProgress();
                        if (result != null && result.getCode() == 1) {
                            showToastMsg("删除成功！");
                            EventBus.getDefault().post(new PostSendEvent());
                            finish();
                        }
                    }
                });
    }


    /**
     * Uses the same status and user table as showDeleteDialog and edit; a change to one rule set
     * usually needs the same change in the other two.
     */
    public void showChuangaoDialog() {

        if (model == null || model.getStatus() == null) {
            return;
        }
        PostModel.StatusModel status = model.getStatus();
        switch (status.getCode()) {
            case 0:
            case 400:
                if (model.getCreateUserId() == UserManager.getUserId()) {
                    showContentCommitDialog(this, "确认", "取消", "请输入您的意见", R.drawable.confirm_title_bg2);
                } else {
                    showToastMsg("暂时不能传稿！");
                }
                break;
            case 100:
            case 200:
                if (model.getLastCommitUserId() == UserManager.getUserId()) {
                    showContentCommitDialog(this, "确认", "取消", "请输入您的意见", R.drawable.confirm_title_bg2);
                } else {
                    showToastMsg("暂时不能传稿！");
                }
                break;
            default:
                showToastMsg("暂时不能传稿！");
                break;
        }

    }

    /**
     * model is set by getDetail; nextUserId and userName by the picker event; dialog and person by
     * showContentCommitDialog, then read by next and the event handler.
     */
    private PostModel model;
    private String nextUserId;
    private String userName;
    private AlertDialog dialog;
    private TextView person;


    /**
     * Builds a new dialog on each call and replaces the dialog and person fields. nextUserId is
     * not reset, so a user picked earlier still counts. editTextHintString and titleBgImg are not
     * read here.
     */
    public void showContentCommitDialog(Context context, String btnSureString, String btnCancelString,
                                        String editTextHintString, int titleBgImg) {

        View view = LayoutInflater.from(context).inflate(R.layout.post_send_gaojian_dialog, null);

        // Not cancelable, so only the cancel button, or a successful next(), closes the dialog.
        dialog = new AlertDialog.Builder(context, R.style.CommitDialog)
                .setCancelable(false)
                .setView(view)
                .create();
        Button okBtn = (Button) view.findViewById(R.id.btn_sure);
        Button noBtn = (Button) view.findViewById(R.id.btn_cancle);
        person = (TextView) view.findViewById(R.id.tv_person);
        okBtn.setText(btnSureString);
        noBtn.setText(btnCancelString);

        //选择下一人
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns its choice through EventBus, not through an activity result.
                startActivity(new Intent(PostDetailActivity.this, PostContactActivity.class));
            }
        });
        //确定
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs a user chosen from the picker first.
                if (TextUtils.isEmpty(nextUserId)) {
                    showToastMsg("请选择下一人");
                } else {
                    next();
                }
            }
        });

        //取消
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The width is changed after show() so that the shown window takes the new attributes.
        // Example: a 1080 px wide screen gives 1080 × 0.8 = 864 px.
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8F);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, for example when returning from PostEditActivity, so the page
        // shows current content; model is not fetched again here.
        detailWebView.mWvContent.loadUrl("https://manuscript.example/manuscript/mobile_detail/" + id, HeadersData.getHeaders(mContext));
    }

    /**
     * Sends the manuscript id with the picked nextUserId. On code 1 it closes the send dialog,
     * posts PostSendEvent and finishes.
     */
    private void next() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("userId", nextUserId);
        showProgress("");
        Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface().sendGaojian(map);
        result.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        hideProgress();
                        if (baseResult != null && baseResult.getCode() == 1) {
                            showToastMsg("传稿成功");
                            dialog.dismiss();

                            EventBus.getDefault().post(new PostSendEvent());

                            finish();
                        }
                    }
                });
    }


    /**
     * Loads the PostModel once from initView. The action methods rely on model, so they stay
     * inactive until this request succeeds.
     */
    private void getDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        showProgress("");
        Observable<BaseResult<PostModel>> result = RetrofitManager.getInstance().getRetrofitInterface().postDetail(map);
        result.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResult<PostModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are logged and shown. model stays null and the action buttons then do
                    // nothing.
                    @Override
                    public void onError(Throwable e) {
                        hideProgress();

                        Log.e("xk", "onError:   " + e.getMessage());
                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<PostModel> result) {
                        hideProgress();
                        Log.e("xk", "onNext:   " + result.toString());

                        // If getData throws, the trace is printed and model keeps its previous
                        // value, null on first load.
                        try {
                            model = result.getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    //人员接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDepartIndexEvevt(PostSendUserEvent event) {
        // nextUserId is stored even when no dialog is open, but the label is updated only once a
        // dialog has created person.
        if (event != null) {
            nextUserId = event.getId();
            userName = event.getName();
            if (person != null) {
                person.setText(userName);
            }
        }
    }


    /**
     * Same rule table as showDeleteDialog. On success the whole model is handed to
     * PostEditActivity.
     */
    private void edit() {
        if (model == null || model.getStatus() == null) {
            return;
        }
        PostModel.StatusModel status = model.getStatus();
        switch (status.getCode()) {
            case 0:
            case 400:
                if (model.getCreateUserId() == UserManager.getUserId()) {
                    startPostEditActivity(model);
                } else {
                    showToastMsg("暂时不能修改！");
                }
                break;
            case 100:
            case 200:
                if (model.getLastCommitUserId() == UserManager.getUserId()) {
                    startPostEditActivity(model);
                } else {
                    showToastMsg("暂时不能修改！");
                }
                break;
            default:
                showToastMsg("暂时不能修改！");
                break;
        }


    }

    private void startPostEditActivity(PostModel mPostModel) {
        Intent intent = new Intent(this, PostEditActivity.class);
        // The model goes in the Intent as the "content" extra, so PostModel must be Serializable
        // or Parcelable for putExtra to accept it.
        intent.putExtra("content", mPostModel);
        startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this activity calls RetrofitManager directly.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in initView so the bus no longer holds this finished
        // activity.
        unregisterEventBus(this);
    }

    /**
     * Web view load callbacks are left empty; load progress and errors get no handling here.
     */
    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadError() {
    }
}
