/*
 * Shows a web page whose address and title arrive as Intent extras, inside a screen with a top bar
 * and a content frame. The static startActivity overloads write those extras, and initView reads
 * them back into fields, sets the title and wraps the content frame in a StateView with loading,
 * retry and empty layouts. initWebView runs the base setup and then calls loadDetail, which checks
 * the network and the link before handing the link to the web view. A load error shows the retry
 * layout, and clicking it runs loadDetail again.
 */
package cn.quataren.npc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseWebViewActivity;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;
import com.github.nukc.stateview.StateView;

/**
 * 通用的H5展示类
 */
public class CommonWebViewActivity extends BaseWebViewActivity {

    /**
     * Sends only a link and a title, so initView reads the id as -1 and leaves from and isCache
     * untouched.
     */
    public static void startActivity(Context context, String link, String title) {
        context.startActivity(new Intent(context, CommonWebViewActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title));
    }

    /**
     * The cache flag is copied into the inherited isCache field only when this extra is present.
     */
    public static void startActivity(Context context, String link, String title, boolean isCache) {
        context.startActivity(new Intent(context, CommonWebViewActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title)
                .putExtra("is_cache", isCache));
    }

    public static void startActivity(Context context, String link, String title, int id) {
        context.startActivity(new Intent(context, CommonWebViewActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title)
                .putExtra(ID, id));
    }

    /**
     * Sends a caller tag under "from_to_common_webview", which initView stores in from.
     */
    public static void startActivity(Context context, String link, String title, String from) {
        context.startActivity(new Intent(context, CommonWebViewActivity.class)
                .putExtra(INTENT_LINK, link)
                .putExtra(TITLE, title)
                .putExtra("from_to_common_webview", from)
        );
    }

    /**
     * These keys must match between the launch methods and initView; a mismatch makes initView
     * read null, or -1 for the id.
     */
    public static final String INTENT_LINK = "link";
    public static final String TITLE = "title";
    public static final String ID = "id";

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;

    private String title;
    private String link;
    /**
     * Holds the ID extra, or -1 when the activity was started without one.
     */
    public int id;
    private String from;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_webview;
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
            id = intent.getIntExtra(ID, -1);
            // The hasExtra checks keep from and isCache at their previous values when the launcher
            // did not send them.
            if (intent.hasExtra("from_to_common_webview"))
                from = intent.getStringExtra("from_to_common_webview");
            if (intent.hasExtra("is_cache"))
                isCache = intent.getBooleanExtra("is_cache", false);
        }
        // A null or empty title is shown as an empty string.
        commonTop.setTitle(TextUtils.isEmpty(title) ? "" : title);
        // The loading, retry and empty layouts are set on the StateView injected over the content
        // frame, so they replace the page area in place.
        mStateView = StateView.inject(mFlContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            //设置重试布局
            mStateView.setRetryResource(R.layout.page_net_error);
            //设置空显示
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        // A retry repeats the same checks and load as the first attempt.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadDetail();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed, because the page is loaded directly through the web view.
        return null;
    }

    @Override
    public void initWebView() {
        super.initWebView();
        loadDetail();
    }

    /**
     * The network is checked first, then the link; either failure only shows a toast and leaves
     * the web view as it was. For example, a launch with link "" while online gives
     * params_init_error.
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

    /**
     * The retry layout shown here is the one whose click handler calls loadDetail.
     */
    @Override
    public void onLoadError() {
        if (mStateView != null) {
            mStateView.showRetry();
        }
    }

}
