/*
 * Lists users page by page through the presenter and returns the tapped one to the caller as the
 * activity result. The "category_from" extra picks the request type: "suggest" sends 10 and "yian"
 * sends 20. The page and isRefresh fields carry the paging state between the request method and
 * the presenter callbacks showResult, onError and onFailure. page starts at 1 and grows only after
 * a filled result, so the first load asks for page 1 and a load-more then asks for page 2.
 * Pull-to-refresh resets page to 1 and flags the list to be cleared.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.PiBanUserModel;
import cn.quataren.npc.presenter.PiBanUserListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.PiBanUserListAdapter;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.PiBanUserListView;
import cn.quataren.npc.widget.CommonTopBar;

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

/**
 * 批办人员选择界面
 */
public class PiBanUserChoiceActivity extends BaseActivity<PiBanUserListPresenter> implements PiBanUserListView {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BaseQuickAdapter mAdapter;

    /**
     * Handed to the adapter in initRecyclerView; every change made to it here is followed by
     * notifyDataSetChanged so the rows follow.
     */
    private List<PiBanUserModel> mDataSource = new ArrayList<>();

    /**
     * Next page number to request. It is bumped only in handlerFillData, so an offline or failed
     * request asks for the same page again.
     */
    private int page = 1;
    /**
     * True while a pull-to-refresh is pending, so the old rows are emptied before the new first
     * page is added.
     */
    private boolean isRefresh;
    private String category_from;

    @Override
    protected PiBanUserListPresenter createPresenter() {
        return new PiBanUserListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_piban_user_choice;
    }

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        // Without this extra, category_from stays null and every request stops at the
        // parameter-error toast.
        if (intent != null && intent.hasExtra("category_from")) {
            category_from = intent.getStringExtra("category_from");
        }
        mStateView = StateView.inject(flContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new PiBanUserListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.recycler_divider_f2f2f2));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the tapped user back under "pi_ban_user" with RESULT_OK and closes the
                // screen; a null item is ignored.
                PiBanUserModel model = (PiBanUserModel) adapter.getItem(position);
                if (model != null) {
                    Intent intent = new Intent();
                    intent.putExtra("pi_ban_user", model);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts from page 1 and marks the refresh so the old rows are dropped.
                isRefresh = true;
                page = 1;
                getPiBanUserListData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the current page, which already points one past the last page
                // received.
                isRefresh = false;
                getPiBanUserListData();
            }
        });

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                isRefresh = false;
                getPiBanUserListData();
            }
        });

        // The loading view covers the list until the first request, which is for page 1, answers.
        mStateView.showLoading();
        getPiBanUserListData();
    }

    private void getPiBanUserListData() {
        if (TextUtils.isEmpty(category_from)) {
            showToastMsg(getString(R.string.params_init_error));
            return;
        }
        // When offline, both the refresh and load-more spinners are stopped. The retry view
        // appears only when nothing has loaded yet (page 1), so a failed load-more keeps the rows
        // on screen.
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            if (page == 1) {
                mStateView.showRetry();
            }
            return;
        }
        // Clears the rows at once so a refresh does not show stale data while it waits.
        if (isRefresh) {
            mDataSource.clear();
            mAdapter.notifyDataSetChanged();
        }

        Map<String, Object> map = new HashMap<>();
        // -1 marks an unknown category, and in that case no request is sent at all.
        int type = -1;
        if (category_from.equals("suggest")) {
            type = 10;
        } else if (category_from.equals("yian")) {
            type = 20;
        }

        if (type != -1) {
            map.put("type", type);
            map.put("page", page);
            mPresenter.getPiBanUserList(map);
        }
    }

    @Override
    public void showResult(List<PiBanUserModel> contentList) {
        finishLoad();
        mStateView.showContent();

        // A null list counts as empty on the first page; on later pages it just ends the
        // load-more.
        if (contentList != null) {
            handlerFillData(contentList);
        } else {
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // An error replaces the list with the retry view only when nothing is loaded yet.
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    @Override
    public void onFailure(String failure) {
        finishLoad();
        showToastMsg(failure);
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    private void handlerFillData(List<PiBanUserModel> contentList) {
        // A pending refresh drops the old rows and resets page to 1 before appending. Afterwards
        // page moves on, so a refresh returning 20 users leaves 20 rows and page 2.
        if (isRefresh) {
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }

        mDataSource.addAll(contentList);
        mAdapter.notifyDataSetChanged();

        // Only an empty total list shows the empty view, so an empty later page leaves the earlier
        // rows visible.
        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
        page++;
    }

    private void finishLoad() {
        // Ends both indicators, since the request may have come from either gesture.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
