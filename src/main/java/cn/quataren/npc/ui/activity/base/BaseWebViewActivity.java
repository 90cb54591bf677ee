/*
 * Hosts a web page inside DetailWebView's inner WebView for subclasses. onCreate reads the start
 * address from the INTENT_URL extra, configures the WebView and registers a download-complete
 * receiver. Loading progress switches mStateView between loading and content, and page finish and
 * errors are reported through the LoadWebListener callbacks. Links are routed by file suffix: tel:
 * links open a call dialog and downloads are handed to UIUtils. The receiver is released in
 * onDestroy, and the WebView's pause and resume follow the activity's onPause and onResume.
 */
package cn.quataren.npc.ui.activity.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.listenter.LoadWebListener;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.utils.OpenFiles;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.widget.DetailWebView;

import com.blankj.utilcode.util.LogUtils;

import java.net.URLDecoder;

/**
 * @ClassName: BaseWebViewActivity
 * @Description: 公用的Webview加载html的页面
 */
public abstract class BaseWebViewActivity extends BaseActivity implements LoadWebListener {
    //传参名
    public static String INTENT_URL = "intent_selfurl";
    //正确的地址路径html的详情
    protected String intent_url;
    //页面是否加载完成
    protected boolean finished = false;

    @BindView(R.id.detailWebView)
    public DetailWebView detailWebView;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so those two methods must
     * stay paired around the same instance.
     */
    private CompleteReceiver completeReceiver;

    /**
     * Read in the download listener: equal to one of the two listed screen names selects
     * UIUtils.handlerOpenDocumentDialog, while null or any other value selects
     * handlerOpenDocument.
     */
    public String fromToBaseWebViewActivity;

    //是否使用缓存
    public boolean isCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取上一个界面传来的值  界面跳转记的写
        intent_url = getIntent().getStringExtra(INTENT_URL);

        //web页面
        initWebView();

        // Registered after initWebView has run. Any completion broadcast that reaches this
        // receiver opens the downloads list, until onDestroy unregisters it.
        completeReceiver = new CompleteReceiver();
        //registerReceiver 广播注册
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //下载完成,接受广播
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The download id carried by the broadcast is not read; the system downloads list is
            // always opened.
            Intent open = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            startActivity(open);
        }
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void initWebView() {
        // The test is strictly greater than KITKAT, so content debugging is switched off from API
        // 20 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Everything below reads detailWebView, so view binding must already have filled it when
        // onCreate calls this method. isCache is read only once here, so it must be set before
        // then.
        WebSettings webSettings = detailWebView.mWvContent.getSettings();
        //webView打开本地file域名下的资源文件时不允许跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //支持dom存储
        webSettings.setDomStorageEnabled(true);

        //设置页面缓存
        String dir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        //设置webview 缓存路径
        webSettings.setAppCachePath(dir);
        // File access stays on for the WebView itself, while the two settings above keep script in
        // file-URL pages from reaching other files or origins.
        webSettings.setAllowFileAccess(true);
        //支持应用缓存
        webSettings.setAppCacheEnabled(true);
        //是否使用缓存
        if (isCache && NetWorkUtils.isConnected(mContext)) {
            //有缓存就加载本地缓存的资源，否则加载网络资源
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            //不使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Replaces the whole default user agent, so servers receive only this literal.
        webSettings.setUserAgentString("renda_android");

        // Strictly greater than LOLLIPOP, so compatibility-mode mixed content applies from API 22
        // and API 21 keeps the platform default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /** 加载图片资源 */
        webSettings.setBlockNetworkImage(false);

        // 禁用WebView横向滚动条：
        detailWebView.mWvContent.setHorizontalScrollBarEnabled(false);
        // 禁用WebView纵向滚动条：
        detailWebView.mWvContent.setVerticalScrollBarEnabled(false);
        //适应手机屏幕大小
        webSettings.setUseWideViewPort(true);

        //该方法负责设置WebView是否显示缩放工具，该方法接受一个boolean类型的参数，若参数是true则显示工具，false则不显示工具，默认是不显示工具的。
        webSettings.setBuiltInZoomControls(true);
        //是否隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);

        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        //页面自适应缩放  设置可以支持缩放
        webSettings.setSupportZoom(true);

        detailWebView.mWvContent.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Example: progress 70 still shows the loading state, while 71 and above switch to
                // content. This is re-evaluated on every progress callback.
                if (progress <= 70) {
                    mStateView.showLoading();
                } else {
                    mStateView.showContent();
                }
            }
        });

        detailWebView.mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on each navigation start and set in onPageFinished, so finished is true
                // only between a finish and the next start.
                finished = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload only runs on API 21+, where the request carries the url. On any
                // path that skips the suffix test the method returns false and the WebView loads
                // the url itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();

                    Log.e("xk", "url:   " + url);

                    if (!TextUtils.isEmpty(url)) {
                        int dotIndex = url.lastIndexOf(".");
                        String prefix = dotIndex >= 0 ? url.substring(dotIndex, url.length()) : "";

                        //文件跳转不拦截
                        if (!OpenFiles.checkEndsWithInStringArray(prefix, mContext.getResources().getStringArray(R.array.allFileType))) {
                            return handleJumpAction(url);
                        }
                    }
                }

                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same suffix test as the request overload, for WebViews that call the string
                // version.
                if (!TextUtils.isEmpty(url)) {
                    int dotIndex = url.lastIndexOf(".");
                    String prefix = dotIndex >= 0 ? url.substring(dotIndex, url.length()) : "";
                    //文件跳转不拦截
                    if (!OpenFiles.checkEndsWithInStringArray(prefix, mContext.getResources().getStringArray(R.array.allFileType))) {
                        return handleJumpAction(url);
                    }
                }
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, intent_url);
                // onLoadFinished runs before intent_url is replaced, so inside that callback
                // intent_url still holds the earlier value.
                onLoadFinished();
                intent_url = url;
                finished = true;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("xk", "onReceivedError:   " + error.getErrorCode() + "-----" + error.getDescription());
                // Only this callback shows the retry state; HTTP errors below call onLoadError
                // without touching mStateView.
                mStateView.showRetry();
                onLoadError();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // A 404 is only logged. Any other error status, e.g. 500, also calls onLoadError.
                if (errorResponse.getStatusCode() != 404) {
                    onLoadError();
                }
                Log.d("xk", "onReceivedHttpError:   " + errorResponse.getStatusCode() + "-----" + errorResponse.getReasonPhrase());
            }

        });

        // Removes these named JavaScript interfaces, so page script no longer finds objects under
        // these names.
        detailWebView.mWvContent.removeJavascriptInterface("accessibility");
        detailWebView.mWvContent.removeJavascriptInterface("accessibilityTraversal");
        detailWebView.mWvContent.removeJavascriptInterface("searchBoxJavaBridge_");


        detailWebView.mWvContent.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {

                Log.e("xk", "------onDownloadStart-------");

                LogUtils.d("--11--url:" + url);
                LogUtils.d("--11--userAgent:" + userAgent);
                LogUtils.d("--11--contentDisposition:" + contentDisposition);
                LogUtils.d("--11--mimetype:" + mimetype);
                LogUtils.d("--11--contentLength:" + contentLength);

                if (!TextUtils.isEmpty(url)) {
                    String attach_link = url;
                    String orig_name = "附件";
                    if (url.contains("name=")) {
                        // Takes everything after the last "name=" and URL-decodes it with the
                        // platform default charset. "a?id=3&name=r.pdf" gives "r.pdf", but
                        // "a?name=r.pdf&x=1" gives "r.pdf&x=1". Without "name=" the default label
                        // is kept.
                        orig_name = URLDecoder.decode(url.substring(url.lastIndexOf("name=") + "name=".length(), url.length()));
                    }


                    if (TextUtils.isEmpty(fromToBaseWebViewActivity)
                            || !(fromToBaseWebViewActivity.equals("JianyiDetailActivity") || fromToBaseWebViewActivity.equals("YianDetailActivity"))) {
                        UIUtils.handlerOpenDocument(mContext, orig_name, attach_link);
                    } else {
                        UIUtils.handlerOpenDocumentDialog(mContext, orig_name, attach_link);
                    }
                } else {
                    // An empty download url only shows a toast.
                    showToastMsg("路径有误");
                }
            }
        });
    }


    /**
     * Holds only the most recent call intent; it is rebuilt on each tap.
     */
    private Intent phoneIntent;

    private boolean handleJumpAction(String url) {
        // Only tel: links are consumed, returning true so the WebView does not navigate; every
        // other url returns false and loads normally.
        if (url.startsWith("tel:")) {
            View view = LayoutInflater.from(this).inflate(R.layout.phone_number_layout, null);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
            TextView phoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
            phoneNum.setText("呼叫  " + url.replace("tel:", ""));
            // The listener sits on the whole inflated layout, so a tap anywhere in the dialog
            // places the call. ACTION_CALL dials at once and needs the CALL_PHONE permission.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneIntent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse(url);
                    phoneIntent.setData(data);
                    startActivity(phoneIntent);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers acts on every WebView in the process and undoes the pauseTimers from
        // onPause.
        detailWebView.mWvContent.resumeTimers();
        detailWebView.mWvContent.onResume();
    }

    @Override
    protected void onDestroy() {

        // The WebView is destroyed before super.onDestroy and must not be used after this point.
        detailWebView.mWvContent.destroy();
        unregisterReceiver(completeReceiver);/*注销下载完成广播*/

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume in reverse: first this WebView is paused, then JavaScript timers for
        // the whole process.
        detailWebView.mWvContent.onPause();
        detailWebView.mWvContent.pauseTimers();
        super.onPause();
    }

}
