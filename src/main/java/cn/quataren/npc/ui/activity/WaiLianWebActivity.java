/*
 * Shows one external link inside a WebView. The URL comes from the WAILIAN_WEB_URL intent extra,
 * and the page's title replaces the top bar title. Back navigates web history first, and the
 * WebView is destroyed with the activity.
 */
package cn.quataren.npc.ui.activity;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.widget.CommonTopBar;

/**
 * 外链页面：在应用内打开资讯的外部链接（extra "wailian_web_url"），标题取网页标题
 */
public class WaiLianWebActivity extends BaseActivity {

    /**
     * Intent extra key; its value is passed unchanged to loadUrl, so it must be a full URL string.
     */
    public static final String WAILIAN_WEB_URL = "wailian_web_url";

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.content)
    WebView webView;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen only hosts the WebView.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wai_lian_web;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width and zooms
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //页面内的链接继续在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                commonTop.setTitle(title);
            }
        });
        String url = getIntent().getStringExtra(WAILIAN_WEB_URL);
        // Without the extra, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited in the WebView before closing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources are released while the activity
        // is still alive.
        webView.destroy();
        super.onDestroy();
    }
}
