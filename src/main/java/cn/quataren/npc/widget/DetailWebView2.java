/*
 * Frame-plus-WebView wrapper like the platform one, but built on the Tencent X5 WebView class, so
 * callers work with that engine's API through mWvContent; setLink loads a URL with the app's
 * shared request headers.
 */
package cn.quataren.npc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.quataren.npc.utils.HeadersData;

import com.tencent.smtt.sdk.WebView;

/**
 * 履职平台WebView容器：mWvContent是腾讯X5内核WebView，设置由LvzhiPlatformFragment2完成。
 */
public class DetailWebView2 extends FrameLayout {

    public WebView mWvContent;

    public DetailWebView2(Context context) {
        this(context, null);
    }

    public DetailWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in code, so layout attributes go to the frame, not to the X5 WebView.
        mWvContent = new WebView(context);
        addView(mWvContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 加载页面，带上与接口相同的请求头（ua、version、os、token、sendParam）
     */
    public void setLink(String link) {
        mWvContent.loadUrl(link, HeadersData.getHeaders(getContext()));
    }
}
