/*
 * Shows a paged list of approval items loaded through ApprovalListPresenter, with pull-to-refresh,
 * load-more, and a StateView overlay for the loading, retry and empty states. initView prepares
 * the overlay and calls initRecyclerView, which attaches the listeners and sends the first
 * request. Results come back through showResult, onError or onFailure. The page counter and the
 * isRefresh flag tie these paths together: refreshes restart at page 1, successful fills move page
 * forward, and failures switch to the retry screen only on page 1. Posting an
 * ApprovalListRefreshEvent to the EventBus reloads from page 1.
 */
package cn.quataren.npc.ui.fragment.shenpi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.approval.ApprovalListObj;
import cn.quataren.npc.model.approval.ApprovalModel;
import cn.quataren.npc.model.event.ApprovalListRefreshEvent;
import cn.quataren.npc.presenter.ApprovalListPresenter;
import cn.quataren.npc.ui.activity.platform.ApprovalDetailActivity;
import cn.quataren.npc.ui.adapter.approval.ApprovalListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.ApprovalListView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApprovalWaitFragment extends BaseFragment<ApprovalListPresenter> implements ApprovalListView {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    /**
     * Rows held for the adapter. They are cleared and appended in place, with notifyDataSetChanged
     * after each change.
     */
    private List<ApprovalModel> mDataSource = new ArrayList<>();
    private ApprovalListAdapter mAdapter;
    /**
     * Set by refresh triggers and cleared by handlerFillData once the fresh first page has
     * replaced the old rows.
     */
    private boolean isRefresh;

    /**
     * Page number the next request asks for. It starts at 1 and is what onError, onFailure and
     * showResult compare against 1.
     */
    private int page = 1;

    @Override
    public void initView(View view) {
        // The overlay sits over flContent. Its retry layout covers first-page failures and its
        // empty layout covers an empty result.
        mStateView = StateView.inject(flContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }

        initRecyclerView();
    }

    @SuppressWarnings("unchecked")
    private void initRecyclerView() {
        mAdapter = new ApprovalListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.recycler_divider_f4f4f4));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);

        // Opens the detail screen for the tapped row, skipping the tap if no item exists at that
        // position.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApprovalModel item = (ApprovalModel) adapter.getItem(position);
                if (item != null) {
                    ApprovalDetailActivity.startActivity(mActivity, item);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh sets page back to 1 and marks isRefresh so the existing rows are
                // dropped.
                isRefresh = true;
                page = 1;
                getApprovalListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests whatever page the previous fill advanced to, for example page
                // 3 after two pages of 15 rows.
                isRefresh = false;
                getApprovalListData();
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry sends the request again for the current page and keeps any rows already
                // shown.
                isRefresh = false;
                getApprovalListData();
            }
        });
        // The loading screen covers the list until the first response or failure.
        mStateView.showLoading();
        getApprovalListData();
    }

    private void getApprovalListData() {
        // Offline, nothing is requested. Spinners stop, and the retry screen is shown only when
        // page is 1.
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            if (page == 1) {
                mStateView.showRetry();
            }
            return;
        }

        // On refresh the old rows are removed before the request goes out.
        if (isRefresh) {
            finishLoad();
            mDataSource.clear();
            // The adapter is notified only if it has been created.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        Map<String, Object> map = new HashMap<>();
        // Each request asks for 15 items at the current page number.
        map.put("page", page);
        map.put("size", 15);
        mPresenter.getApprovalList(map);
    }

    @Override
    public void showResult(ApprovalListObj obj) {
        // Every response ends both spinners and removes the overlay before the data is checked.
        finishLoad();
        mStateView.showContent();
        List<ApprovalModel> contentList = obj.content;
        if (contentList != null) {
            handlerFillData(contentList);
        } else {
            // A missing content list shows the empty screen only on page 1 and leaves page
            // unchanged.
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        // Failures past page 1 just stop the spinners, so the loaded rows stay visible.
        finishLoad();
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    @Override
    public void onFailure(String failure) {
        finishLoad();
        // The failure message is also shown as a toast, which onError does not do.
        showToastMsg(failure);
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    private void handlerFillData(List<ApprovalModel> contentList) {
        // After a refresh this replaces the old rows, resets page to 1 and turns the refresh flag
        // off, so the next fill appends.
        if (isRefresh) {
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }
        Log.e("xk", "contentList.size():     " + contentList.size());
        mDataSource.addAll(contentList);
        mAdapter.notifyDataSetChanged();
        // The empty screen is used only when the whole list is empty after appending.
        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
        // Always moves forward after a fill: 15 rows on page 1 set page to 2 for the next
        // load-more.
        page++;
    }

    private void finishLoad() {
        // Both indicators are ended together, since either a refresh or a load-more may be
        // running. This is skipped when the layout field is null.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected ApprovalListPresenter createPresenter() {
        return new ApprovalListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_shenpi;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed until the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApprovalListRefreshEvent(ApprovalListRefreshEvent event) {
        // Runs on the main thread and restarts the list from page 1, as a pull-to-refresh does.
        isRefresh = true;
        page = 1;
        getApprovalListData();
    }
}
