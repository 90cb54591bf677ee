// Stand-in for the IM SDK's UI kit: the message list, which asks for older messages when it is
// scrolled to its top and more may exist.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefreshFromStart();
    }

    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mHasMore = true;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0) {
                    refresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Asks the listener for older messages unless a request is running or none are left. */
    public void refresh() {
        if (mRefreshListener != null && !mRefreshing && mHasMore) {
            mRefreshing = true;
            mRefreshListener.onRefreshFromStart();
        }
    }

    /** count messages came for a request of requestCount; a short page means none are left. */
    public void onRefreshComplete(int count, int requestCount, boolean needRefresh) {
        mRefreshing = false;
        mHasMore = count >= requestCount;
    }
}
