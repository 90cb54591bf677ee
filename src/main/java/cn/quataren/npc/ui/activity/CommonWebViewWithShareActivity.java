/*
 * Shows a news page in a web view as the plain screen does, and adds a share button whose content
 * comes from a server call. initView reads the launch extras and sets up the StateView. When an id
 * was passed, it also fetches share data with shareInfo on an IO thread and stores the returned
 * bean on the main thread. A share tap needs that bean, and the notice flag decides whether it
 * forwards a text message through ForwardActivity or opens the share sheet through ShareUtils. The
 * page itself is loaded by initWebView through loadDetail, separately from the share request.
 */
package cn.quataren.npc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.ShareModel;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.rce.ui.forward.ForwardActivity;
import cn.quataren.npc.rce.ui.forward.ForwardConst;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity;
import cn.quataren.npc.utils.ShareUtils;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;
import com.github.nukc.stateview.StateView;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用的H5展示类
 */
public class CommonWebViewWithShareActivity extends BaseWebViewActivity {

    /**
     * Without an id, initView shows "参数错误" and never fetches share data, so a later share tap only
     * shows params_init_error.
     */
    public static void startActivity(Context context, String link, String title) {
        context.startActivity(new Intent(context, CommonWebViewWithShareActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title));
    }

    /**
     * This is the only launcher that sets the notice flag; passing "yes_is_notice" makes sharing
     * forward a chat message instead of opening the share sheet. Its literal "id" key equals ID.
     */
    public static void startActivity(Context context, String link, String title, boolean isCache, String isNotice, int id) {
        context.startActivity(new Intent(context, CommonWebViewWithShareActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title)
                .putExtra("is_cache", isCache).putExtra(INTENT_IS_NOTICE, isNotice).putExtra("id", id));
    }

    public static void startActivity(Context context, String link, String title, int id) {
        context.startActivity(new Intent(context, CommonWebViewWithShareActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title)
                .putExtra(ID, id));
    }

    public static void startActivity(Context context, String link, String title, String from) {
        context.startActivity(new Intent(context, CommonWebViewWithShareActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title)
                .putExtra("from_to_common_webview", from)
        );
    }

    public static final String INTENT_LINK = "link";
    public static final String TITLE = "title";
    /**
     * onClick compares this extra with "yes_is_notice"; any other value, or no value, selects the
     * share sheet.
     */
    public static final String INTENT_IS_NOTICE = "is_notice";

    public static final String ID = "id";

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;

    private String title;
    private String link;
    /**
     * Id of the news item, sent to shareInfo as text; it is -1 when the extra is missing.
     */
    public int id;
    private String from;
    private String isNotice;
    /**
     * getShareInfo's onNext fills this in asynchronously. It stays null until a response with data
     * arrives, and onClick checks for that.
     */
    NewsModel.ContentBean bean;
    /**
     * 分享
     */

    @BindView(R.id.tv_share)
    TextView tv_share;

    /**
     * This click handler is wired up by the view binding through a debounced listener.
     */
    @OnClick(R.id.tv_share)

    public void onClick() {
        // The network is checked before the bean; for example, a tap made before the share
        // response arrives gives params_init_error.
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
        } else {
            if (bean == null) {
                showToastMsg(R.string.params_init_error);
            } else {
                // Builds the preview address from the bean id into a local link. The launch link
                // is kept for later retries.
                String link = "https://portal.example/news/preview/" + bean.getId();
                // TextUtils.equals handles null, so a missing notice extra simply takes the
                // share-sheet branch.
                if (TextUtils.equals("yes_is_notice", isNotice)) {
                    // The message text is the title, a newline, and then the preview link.
                    TextMessage textMessage = TextMessage.obtain(bean.getTitle() + "\n" + link);
                    // The message is built with an empty target id and type NONE, then handed to
                    // ForwardActivity with SINGLE_FORWARD set.
                    Message newMessage = Message.obtain("", Conversation.ConversationType.NONE, textMessage);
                    Intent intent = new Intent(mContext, ForwardActivity.class);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, newMessage);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                    mContext.startActivity(intent);

                } else {
                    // The bean's title and summary and the preview link fill the share model; the
                    // two zeros and the trailing empty string are passed as they stand.
                    ShareModel shareModel = new ShareModel(0, 0, bean.getTitle(),
                            bean.getSummary(), link, "");
                    ShareUtils.toDoShare(mContext, shareModel, getSupportFragmentManager());
                }

            }
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_webview_with_share;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(TITLE);
            link = intent.getStringExtra(INTENT_LINK);
            isNotice = intent.getStringExtra(INTENT_IS_NOTICE);

            id = intent.getIntExtra(ID, -1);
            if (intent.hasExtra("from_to_common_webview"))
                from = intent.getStringExtra("from_to_common_webview");
            if (intent.hasExtra("is_cache"))
                isCache = intent.getBooleanExtra("is_cache", false);
        }
        // Unlike the plain screen, the bar shows the fixed text "详情" whenever a title was passed
        // and stays empty otherwise.
        commonTop.setTitle(TextUtils.isEmpty(title) ? "" : "详情");
        mStateView = StateView.inject(mFlContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            //设置重试布局
            mStateView.setRetryResource(R.layout.page_net_error);
            //设置空显示
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadDetail();
            }
        });
        // Share info is requested only when an id arrived; the page still loads through
        // initWebView either way.
        if (id == -1) {
            showToastMsg("参数错误");
        } else getShareInfo();

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initWebView() {
        super.initWebView();
        loadDetail();
    }

    /**
     * The checks and their order are the same as in the plain screen; the retry listener and the
     * first load both end here.
     */
    private void loadDetail() {
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
        } else {
            if (TextUtils.isEmpty(link)) {
                showToastMsg(R.string.params_init_error);
            } else {
                detailWebView.setLink(link);
            }
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadError() {
        if (mStateView != null) {
            mStateView.showRetry();
        }
    }

    private void getShareInfo() {
        // id + "" turns the int into text, for example 42 becomes "42". Running on the IO
        // scheduler and observing on the main thread lets the callbacks touch views.
        RetrofitManager.getInstance().getRetrofitInterface().shareInfo("", id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult<NewsModel.ContentBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure bean stays null, so later share taps report
                        // params_init_error; the toast shows the throwable's message.
                        hideProgress();
                        if (e != null)
                            showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<NewsModel.ContentBean> result) {
                        hideProgress();
                        Log.e("share", "result:  " + result);
                        // A result whose data is null also leaves bean null.
                        if (result != null) {
                            bean = result.getData();
                            if (bean != null)
                                Log.e("share", "result:  " + bean.toString());
                        }
                    }

                });
    }
}
