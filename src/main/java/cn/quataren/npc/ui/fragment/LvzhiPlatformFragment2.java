/*
 * Hosts a web-based module menu inside a native fragment and turns the page's module picks and QR
 * scans into native screens and server calls. initView checks connectivity, configures the
 * embedded WebView with a JavaScript bridge named renda, loads the module page and fetches the
 * unread-notification count for the bell badge. When a page finishes loading it calls
 * modulesBox.init(). The page then reports a module id through the bridge, and handlerIntent maps
 * that id to an activity. QR results reach onQrCodeSuccess, which signs into a meeting, asks to
 * confirm a web login, or shows the raw text. EventBus events, received only between onViewCreated
 * and onDestroyView, rebuild the page or refresh the badge.
 */
package cn.quataren.npc.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.event.RefreshEvent;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.RefreshLvZhiMsgNotifyUnreadCountEvent;
import cn.quataren.npc.model.qrcode.QrCodeResult;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.rce.qrcode.IntentIntegrator;
import cn.quataren.npc.rce.qrcode.QRCodeResultActivity;
import cn.quataren.npc.rce.qrcode.barcodescanner.CaptureActivity;
import cn.quataren.npc.rce.qrcode.barcodescanner.CaptureManager;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.jianyi.JianyiActivity;
import cn.quataren.npc.ui.activity.meeting.MeetingManageActivity;
import cn.quataren.npc.ui.activity.notify.XiaoxiNotifyActivity;
import cn.quataren.npc.ui.activity.platform.ApprovalActivity;
import cn.quataren.npc.ui.activity.platform.LvzhiZongjieActivity;
import cn.quataren.npc.ui.activity.platform.LvzhihdActivity;
import cn.quataren.npc.ui.activity.platform.LvzhijiluActivity;
import cn.quataren.npc.ui.activity.platform.QingjiaActivity;
import cn.quataren.npc.ui.activity.platform.ShenyiFayanActivity;
import cn.quataren.npc.ui.activity.platform.XuexiPeixunActivity;
import cn.quataren.npc.ui.activity.post.PostListActivity;
import cn.quataren.npc.ui.activity.post.PostWaitAuditActivity;
import cn.quataren.npc.ui.activity.yian.YianActivity;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.QBadgeViewUtils;
import cn.quataren.npc.utils.SecurityUtil;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.CustomDialog;
import cn.quataren.npc.widget.DetailWebView2;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CaptureManager's success callback. The listener is set through a static method, so
 * initWebView fills it with this instance and onDestroy clears it.
 */
public class LvzhiPlatformFragment2 extends BaseFragment implements CaptureManager.QrCodeSuccessListener {

    @BindView(R.id.iv_push_xiaoxi)
    ImageView ivPushXiaoxi;
    @BindView(R.id.detailWebView)
    DetailWebView2 detailWebView;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    private String url;

    /**
     * Bell badge over ivPushXiaoxi. It stays null until initView creates it, so the unread-count
     * callback checks for null before using it.
     */
    private QBadgeView qBadgeViewPushNotifyUnread;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the network calls here go straight through RetrofitManager.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lvzhi_platform2;
    }

    @Override
    public View getStateViewRoot() {
        // The content frame is handed to the base class as the root for the loading, retry and
        // content states.
        return mFlContent;
    }

    @OnClick({R.id.fl_push_xiaoxi, R.id.fl_scan})
    void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.fl_push_xiaoxi:
                //消息通知
                startActivity(new Intent(mActivity,XiaoxiNotifyActivity.class));
                break;
            case R.id.fl_scan:
                //扫一扫
                startActivityForResult(new Intent(mActivity, CaptureActivity.class), IntentIntegrator.REQUEST_CODE);
                break;
        }
    }


    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // When the device is offline at first display, the retry state is shown instead of
        // building the WebView. The retry listener below then runs initWebView, which reconfigures
        // and reloads the page on each tap.
        if (!NetworkUtils.isConnected()) {
            mStateView.showRetry();
        } else {
            initWebView();
        }
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                LvzhiPlatformFragment2.this.initWebView();
            }
        });

        // A new badge is created on each initView call, including event-driven refreshes, and the
        // field is pointed at it.
        qBadgeViewPushNotifyUnread = QBadgeViewUtils.getABadgeView(mActivity, ivPushXiaoxi,
                mActivity.getResources().getColor(R.color.color_0095EB));

        // The unread count is fetched even when offline; its onError then toasts the failure
        // message.
        getMsgNotifyUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        Log.e("xk", "RefreshEvent---刷新履职平台界面界面-----");
        // Passing null re-runs the whole setup: connectivity check, WebView configuration and
        // reload, badge creation and unread-count fetch. rootView itself is only forwarded to
        // super.initView.
        initView(null);
    }

    private void getMsgNotifyUnreadCount() {
        // The argument 1 is passed to the unread-count endpoint as it stands. The request runs on
        // the IO scheduler and the callbacks run on the main thread, so they can touch the badge
        // and show toasts.
        RetrofitManager.getInstance().getRetrofitInterface().getMsgNotifyUnreadCount(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            // Network failures, including being offline, show up as a toast of the
                            // exception message.
                            showToastMsg(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResult<Integer> result) {
                        if (result != null) {
                            // Code 1 is treated as success. Any other code shows the server's
                            // message and leaves the badge unchanged.
                            if (result.getCode() == 1) {
                                int msgNotifyUnreadCount = result.getData();
                                if (qBadgeViewPushNotifyUnread != null) {
                                    // The badge never shows the actual count. A positive value,
                                    // say 7, becomes -1, which QBadgeView draws as a plain dot. A
                                    // count of 0 or below sets 0 and hides the badge.
                                    if (msgNotifyUnreadCount > 0) {
                                        qBadgeViewPushNotifyUnread.setBadgeNumber(-1);
                                    } else {
                                        qBadgeViewPushNotifyUnread.setBadgeNumber(0);
                                    }
                                }
                            } else {
                                showToastMsg(result.getMessage());
                            }
                        }
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        // SDK_INT above 19 means API 20 or newer, so the debugging switch is applied only there.
        if (Build.VERSION.SDK_INT > 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // Registers this fragment for scan results on every WebView setup. onDestroy clears it so
        // the static slot does not keep a destroyed fragment.
        CaptureManager.setmQrCodeSuccessListener(this);

        WebSettings settings = detailWebView.mWvContent.getSettings();

        // File URLs are denied cross-origin and file access. JavaScript stays on because the page
        // drives navigation through the renda bridge and modulesBox.init().
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);

        //设置DomStorage
        settings.setDomStorageEnabled(true);

        //设置UserAgent
        settings.setUserAgentString("renda_android");

        //设置AppCache路径
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        // setUserAgentString above replaces the whole user agent, so the server sees only
        // renda_android. The app cache is kept in the application's cache directory.
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);

        // Wide viewport together with overview mode lays the page out at its declared viewport
        // width and fits it to the screen. Zoom is then turned off entirely.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //禁用缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        // Exposes WebJavascriptInterface to page scripts as window.renda, so the page calls
        // renda.rdlzplatformNative(id) to open a module.
        detailWebView.mWvContent.addJavascriptInterface(new WebJavascriptInterface(), "renda");

        detailWebView.mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress up to 70 keeps the loading view, and anything above it shows the page.
                // For example, 70 still shows loading while 71 shows content.
                if (newProgress <= 70) {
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
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including retries, to initialise the page's
                // module list. It relies on the loaded page defining modulesBox.
                view.loadUrl("javascript:modulesBox.init()");
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                LogUtils.e("--11--onReceivedError:   " + error.getErrorCode() + "-----" + error.getDescription());
                // Any load error switches to retry, whatever its code. The retry listener then
                // rebuilds the WebView and reloads.
                mStateView.showRetry();
            }

            /**
             * 服务器响应非404的错误状态码时显示重试
             */
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // For example, a 500 response shows retry, while a 404 is only logged and leaves
                // the current state as it is.
                if (errorResponse.getStatusCode() != 404) {
                    mStateView.showRetry();
                }
                LogUtils.e("--11--onReceivedHttpError:   " + errorResponse.getStatusCode() + "-----" + errorResponse.getReasonPhrase());
                LogUtils.e("--11--onReceivedHttpError:   errorResponse:" + errorResponse);
            }
        });

        //移除系统注入的js对象
        detailWebView.mWvContent.removeJavascriptInterface("accessibility");
        detailWebView.mWvContent.removeJavascriptInterface("accessibilityTraversal");
        detailWebView.mWvContent.removeJavascriptInterface("searchBoxJavaBridge_");
        // Loading is the last step, after the clients and the bridge are attached, so the
        // callbacks and the renda object are in place for the first page.
        loadDetail();
    }

    private void loadDetail() {
        detailWebView.setLink("https://portal.example/user/modules");
    }


    @Override
    public void onQrCodeSuccess(String result) {
        Log.e("xk", "result:  " + result);
        try {

            // Gson returns null for empty input, which ends in the invalid-code toast. Text that
            // is not JSON throws JsonSyntaxException, and the catch shows the raw text the same
            // way as an unknown type.
            QrCodeResult qrCodeResult = new Gson().fromJson(result, QrCodeResult.class);
            if (qrCodeResult != null) {
                // TextUtils.equals treats a missing type as unequal, so such JSON goes to the
                // generic result screen.
                if (TextUtils.equals(qrCodeResult.getType(), "sign")) {
                    handlerMeetingSign(qrCodeResult);
                } else if (TextUtils.equals(qrCodeResult.getType(), "login")) {
                    showLoginTip(qrCodeResult);
                } else {
                    Intent resultIntent = new Intent(mActivity, QRCodeResultActivity.class);
                    // The raw scanned string is passed under qr_result, not the parsed object.
                    resultIntent.putExtra("qr_result", result);
                    mActivity.startActivity(resultIntent);
                }
            } else {
                showToastMsg("无效二维码！");
            }
        } catch (JsonSyntaxException e) {
            Intent resultIntent = new Intent(mActivity, QRCodeResultActivity.class);
            resultIntent.putExtra("qr_result", result);
            mActivity.startActivity(resultIntent);
            e.printStackTrace();
        }

    }

    private void showLoginTip(QrCodeResult qrCodeResult) {
        // The login only goes ahead on confirm; the cancel listener does nothing.
        CustomDialog.getInstance(mActivity).show(mActivity, "登录网页端");
        CustomDialog.getInstance(mActivity).setCancleClickListener(new CustomDialog.CancleClickListener() {
            @Override
            public void cancle() {
            }
        });
        CustomDialog.getInstance(mActivity).setSureClickListener(new CustomDialog.SureClickListener() {
            @Override
            public void sure() {
                handlerLoginPcWeb(qrCodeResult);
            }
        });
    }

    private void handlerLoginPcWeb(QrCodeResult qrCodeResult) {
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
        } else {
            // An empty uuid stops here with a parameter-error toast, and no request is sent.
            if (TextUtils.isEmpty(qrCodeResult.getParams().getUuid())) {
                showToastMsg(R.string.params_init_error);
                return;
            }
            String uuid = qrCodeResult.getParams().getUuid();

            Map<String, String> map = new HashMap<>();
            map.put("uuid", uuid);
            map.put("token", UserManager.getToken());

            // The generated value is built from a map that holds the QR uuid and the current user
            // token.
            String Md5Token = SecurityUtil.generateToken(map);

            // The uuid field carries the uuid with the user token appended directly: uuid abc and
            // token t1 give abct1. The token field carries the value from generateToken.
            String uuidWithToken = uuid + UserManager.getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("uuid", uuidWithToken);
            params.put("token", Md5Token);

            Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface()
                    .scan_Qrcode_Login_PC_Web(params);

            Subscriber<BaseResult> subscriber = new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("xk", "onError:   " + e.getMessage());
                    showToastMsg(e.getMessage());
                }

                @Override
                public void onNext(BaseResult result) {
                    if (result != null) {
                        String msg = result.getMessage();
                        showToastMsg(msg);
                    }
                }
            };
            // A fresh subscriber is used for each call. The server's message is shown whether it
            // reports success or failure, and a failed request shows the exception message.
            result.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Follows the same flow as the web login but sends only the meetingId. When offline, or when
     * the id is missing, it shows a toast and sends nothing.
     */
    private void handlerMeetingSign(QrCodeResult qrCodeResult) {
        if (!NetworkUtils.isConnected()) {
            showToastMsg(R.string.net_error);
        } else {
            if (TextUtils.isEmpty(qrCodeResult.getParams().getMeetingId())) {
                showToastMsg(R.string.params_init_error);
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("meetingId", qrCodeResult.getParams().getMeetingId());

            Observable<BaseResult> result = RetrofitManager.getInstance().getRetrofitInterface()
                    .signMeeting(map);

            Subscriber<BaseResult> subscriber = new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showToastMsg(e.getMessage());
                }

                @Override
                public void onNext(BaseResult result) {
                    if (result != null) {
                        String msg = result.getMessage();
                        showToastMsg(msg);
                    }
                }
            };
            result.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public class WebJavascriptInterface {

        @JavascriptInterface
        public void rdlzplatformNative(String id) {
            if (TextUtils.isEmpty(id)) {
                // The page calls in on the WebView's bridge thread; the toast needs the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonToast.showToastMsg(mActivity, getString(R.string.params_init_error));
                    }
                });
            } else {
                // A non-empty id goes straight to handlerIntent on the bridge thread, with an
                // empty title that only the default log branch uses.
                handlerIntent(id, "");
            }

        }
    }

    private void handlerIntent(String id, String moduleTitle) {
        // id must be a decimal integer string. Integer.valueOf throws NumberFormatException for
        // text such as abc, and nothing in this method catches it.
        int moduleId = Integer.valueOf(id);
        switch (moduleId) {
            // Ids 1 to 19 each open a fixed screen. Jianyi and Yian screens take an integer mode
            // plus a title; for example, id 11 opens JianyiActivity with 1 and 建议批办. Ids 13 and 14
            // both pass mode 5 and differ only in title.
            case 1:
                JianyiActivity.startActivity(mActivity, 3, "我的建议");
                break;
            case 2:
                YianActivity.startActivity(mActivity, 3, "我的议案");
                break;
            case 3:
                Intent intentLvzhihd = new Intent(mActivity, LvzhihdActivity.class);
                // Ids 3 to 9 pass an empty title extra, id 10 passes none, and ids 18 and 19 pass
                // fixed titles.
                intentLvzhihd.putExtra("title", "");
                mActivity.startActivity(intentLvzhihd);
                break;
            case 4:
                Intent intentLvzhijilu = new Intent(mActivity, LvzhijiluActivity.class);
                intentLvzhijilu.putExtra("title", "");
                mActivity.startActivity(intentLvzhijilu);
                break;
            case 5:
                Intent intent = new Intent(mActivity, ShenyiFayanActivity.class);
                intent.putExtra("title", "");
                mActivity.startActivity(intent);
                break;
            case 6:
                Intent intentZongjie = new Intent(mActivity, LvzhiZongjieActivity.class);
                intentZongjie.putExtra("title", "");
                mActivity.startActivity(intentZongjie);
                break;
            case 7:
                Intent intentQingjia = new Intent(mActivity, QingjiaActivity.class);
                intentQingjia.putExtra("title", "");
                mActivity.startActivity(intentQingjia);
                break;
            case 8:
                Intent intentApproval = new Intent(mActivity, ApprovalActivity.class);
                intentApproval.putExtra("title", "");
                mActivity.startActivity(intentApproval);
                break;
            case 9:
                Intent intentPeixun = new Intent(mActivity, XuexiPeixunActivity.class);
                intentPeixun.putExtra("title", "");
                mActivity.startActivity(intentPeixun);
                break;
            case 10:
                Intent intentMeetingManager = new Intent(mActivity, MeetingManageActivity.class);
                mActivity.startActivity(intentMeetingManager);
                break;
            case 11:
                JianyiActivity.startActivity(mActivity, 1, "建议批办");
                break;
            case 12:
                JianyiActivity.startActivity(mActivity, 2, "建议办理");
                break;
            case 13:
                YianActivity.startActivity(mActivity, 5, "议案批办");
                break;
            case 14:
                YianActivity.startActivity(mActivity, 5, "议案审查");
                break;
            case 15:
                YianActivity.startActivity(mActivity, 2, "议案办理");
                break;
            case 16:
                JianyiActivity.startActivity(mActivity, 4, "建议初审");
                break;
            case 17:
                YianActivity.startActivity(mActivity, 4, "议案初审");
                break;
            case 18:
                Intent intentPost = new Intent(mActivity, PostListActivity.class);
                intentPost.putExtra("title","写稿");
                mActivity.startActivity(intentPost);
                break;
            case 19:
                Intent intentPostWaitAudit = new Intent(mActivity, PostWaitAuditActivity.class);
                intentPostWaitAudit.putExtra("title","审稿");
                mActivity.startActivity(intentPostWaitAudit);
                break;
            default:
                // Unknown ids, such as 0 or 20, open nothing and are only logged.
                LogUtils.d("--11--履职平台首页  " + "模块id:" + id + "  title:" + moduleTitle);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMsgNotifyUnreadCount(RefreshLvZhiMsgNotifyUnreadCountEvent event) {
        // Re-fetches the count so the bell badge catches up when another screen posts this event.
        getMsgNotifyUnreadCount();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering with the view means both subscriber methods, which touch views, only fire
        // while the view exists. onDestroyView unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener so later scans are not delivered to this destroyed fragment.
        CaptureManager.setmQrCodeSuccessListener(null);
    }
}
