// Stand-in for StateView (com.github.nukc.stateview.StateView), which no registry serves: a view
// laid over a page's content that shows a loading, an empty or a retry view in its place, or
// nothing when the content is shown. A tap on the retry view shows loading and calls the retry
// listener.
package com.github.nukc.stateview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StateView extends FrameLayout {

    private int mLoadingResource;
    private int mEmptyResource;
    private int mRetryResource;
    private View mLoadingView;
    private View mEmptyView;
    private View mRetryView;
    private OnRetryClickListener mRetryClickListener;

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
        // Touches on a shown state do not reach the content below it.
        setClickable(true);
    }

    /** Lays a new StateView over the parent's children, filling the parent. */
    public static StateView inject(ViewGroup parent) {
        StateView stateView = new StateView(parent.getContext());
        parent.addView(stateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void setLoadingResource(int loadingResource) {
        mLoadingResource = loadingResource;
        mLoadingView = drop(mLoadingView);
    }

    public void setEmptyResource(int emptyResource) {
        mEmptyResource = emptyResource;
        mEmptyView = drop(mEmptyView);
    }

    public void setRetryResource(int retryResource) {
        mRetryResource = retryResource;
        mRetryView = drop(mRetryView);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public View showLoading() {
        if (mLoadingView == null) {
            mLoadingView = create(mLoadingResource, null);
        }
        return show(mLoadingView);
    }

    public View showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = create(mEmptyResource, "暂无数据");
        }
        return show(mEmptyView);
    }

    public View showRetry() {
        if (mRetryView == null) {
            mRetryView = create(mRetryResource, "加载失败，点击重试");
            mRetryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryClickListener != null) {
                        showLoading();
                        mRetryClickListener.onRetryClick();
                    }
                }
            });
        }
        return show(mRetryView);
    }

    /** Inflates the given layout, or builds a plain view with the text (a spinner without). */
    private View create(int layoutResource, String text) {
        View view;
        if (layoutResource != 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutResource, this, false);
        } else if (text == null) {
            view = new ProgressBar(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view = textView;
        }
        addView(view);
        return view;
    }

    private View drop(View view) {
        if (view != null) {
            removeView(view);
        }
        return null;
    }

    private View show(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == view ? VISIBLE : GONE);
        }
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setVisibility(VISIBLE);
        bringToFront();
        return view;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
