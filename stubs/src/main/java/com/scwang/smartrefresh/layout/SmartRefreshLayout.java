// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// no registry serves: a layout around one content view. Pulling the content down at its top, or up
// at its end, past a threshold calls the refresh or load-more listener; finishRefresh and
// finishLoadMore end that state and put the content back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private int mState = STATE_NONE;

    private final int mTouchSlop;
    private final int mTriggerHeight;
    private float mDownY;
    private View mContent;
    private TextView mHeader;
    private TextView mFooter;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The header and footer are plain text views with fixed labels; the library instead draws
        // its own header and footer views, and apps can swap them for others.
        mHeader = createIndicator(context, Gravity.TOP);
        mFooter = createIndicator(context, Gravity.BOTTOM);
    }

    private TextView createIndicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setVisibility(INVISIBLE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight, gravity));
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHeader.getParent() == null) {
            // Added behind the content, so they show only where the content has moved away.
            addView(mHeader, 0);
            addView(mFooter, 0);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && child != mHeader && child != mFooter) {
            mContent = child;
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a listener turns load more on, unless the page turned it off itself. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == STATE_LOADING) {
            reset();
        }
        return this;
    }

    private void reset() {
        mState = STATE_NONE;
        mHeader.setVisibility(INVISIBLE);
        mFooter.setVisibility(INVISIBLE);
        if (mContent != null) {
            mContent.animate().translationY(0).setDuration(200).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mState == STATE_REFRESHING || mState == STATE_LOADING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mState = STATE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getY() - mDownY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startPull(float dy) {
        if (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)) {
            mState = STATE_PULL_DOWN;
            mHeader.setText("下拉刷新");
            mHeader.setVisibility(VISIBLE);
            return true;
        }
        // Load more starts here only from a pull past the touch slop at the end of the content; by
        // default the library also starts loading more by itself when the list scrolls to its end.
        if (dy < -mTouchSlop && mEnableLoadMore && !mContent.canScrollVertically(1)) {
            mState = STATE_PULL_UP;
            mFooter.setText("上拉加载更多");
            mFooter.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || mState == STATE_REFRESHING || mState == STATE_LOADING) {
            return false;
        }
        if (mState == STATE_NONE) {
            // Reached when no child took the touch, so the pull starts here.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
                return true;
            }
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startPull(ev.getY() - mDownY)) {
                return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
            }
        }
        float offset = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_PULL_DOWN) {
                    offset = Math.max(0, offset);
                    mHeader.setText(offset >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    offset = Math.min(0, offset);
                    mFooter.setText(-offset >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
                }
                mContent.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
                if (mState == STATE_PULL_DOWN && offset >= mTriggerHeight) {
                    mState = STATE_REFRESHING;
                    mHeader.setText("正在刷新...");
                    mContent.setTranslationY(mTriggerHeight);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else if (mState == STATE_PULL_UP && -offset >= mTriggerHeight) {
                    mState = STATE_LOADING;
                    mFooter.setText("正在加载...");
                    mContent.setTranslationY(-mTriggerHeight);
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore(this);
                    }
                } else {
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return true;
        }
    }
}
