/*
 * Frame that holds a platform WebView filling its whole area and loads pages with the app's shared
 * request headers; the WebView's settings and clients are left to whoever uses the public
 * mWvContent.
 */
package cn.quataren.npc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.quataren.npc.utils.HeadersData;

/**
 * 详情页WebView容器：mWvContent是系统WebView，设置由BaseWebViewActivity完成。
 */
public class DetailWebView extends FrameLayout {

    public WebView mWvContent;

    public DetailWebView(Context context) {
        this(context, null);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in code, so any layout attributes apply to the frame and not to the WebView.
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
