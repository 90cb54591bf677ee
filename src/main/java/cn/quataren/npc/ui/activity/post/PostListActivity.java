/*
 * Shows a paged, pull-to-refresh list of posts from the postList endpoint, narrowed by one status
 * chosen in the top filter bar. The initial load, pull-to-refresh, a status pick, a PostSendEvent,
 * load-more and retry all go through getListData, which sends status, page and a page size of 15
 * and handles the response on the main thread. The shared fields page and isRefresh tell
 * handlerFillData whether to replace mDataSource or append to it, and page then moves forward by
 * one. The state view switches between loading, content, empty and retry layouts around each
 * request, and the top bar's operate button opens PostEditActivity.
 */
package cn.quataren.npc.ui.activity.post;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.event.PostSendEvent;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.post.PostModel;
import cn.quataren.npc.model.post.PostObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.lvzhi.PostListAdapter;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.filterbar.FilterViewDataSource;
import cn.quataren.npc.widget.filterbar.FilterViewEntity;
import cn.quataren.npc.widget.filterbar.FilterViewHandlerlUtil;
import cn.quataren.npc.widget.filterbar.FilterViewTwoUnitSingle;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：发文列表
 */
public class PostListActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fv_top_filter)
    FilterViewTwoUnitSingle fv_top_filter;
    /**
     * Intent extra key used both to read this screen's title and to pass a title to
     * PostEditActivity.
     */
    private static final String TITLE = "title";
    /**
     * Set when the next response should replace the rows instead of extending them;
     * handlerFillData clears it only once that replacement has happened.
     */
    private boolean isRefresh;
    /**
     * Next 1-based page to request; each refresh path resets it to 1 and each successful fill
     * increments it.
     */
    private int page = 1;
    private String title;
    private BaseQuickAdapter mAdapter;
    private List<PostModel> mDataSource = new ArrayList<>();
    /**
     * Sent as the status parameter with every request; holds -2 until a filter item is picked,
     * then that item's value parsed as an integer.
     */
    private int status = -2;

    @Override
    public void initView() {
        // Subscribes refreshDepartIndexEvevt to PostSendEvent; onDestroy removes the subscription.
        registerEventBus(this);
        if (getIntent() != null) {
            title = getIntent().getStringExtra(TITLE);
            // A missing or empty extra shows an empty title rather than null.
            commonTop.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PostEditActivity.class);
                intent.putExtra(TITLE, "新建稿件");
                startActivity(intent);
            }
        });
        // The state view overlays flContent and must exist before initRecyclerView, which sets its
        // retry listener and shows loading.
        mStateView = StateView.inject(flContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        initFilter();
        initRecyclerView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    private void initFilter() {
        FilterViewDataSource filterData = new FilterViewDataSource();
        fv_top_filter.getTv_first().setText("状态");
        // The filter's only column lists post statuses and is labelled as the status filter.
        filterData.setFirstList(FilterViewHandlerlUtil.getPostStatus());
        fv_top_filter.setFilterData(this, filterData);
        fv_top_filter.setOnFilterClickListener(new FilterViewTwoUnitSingle.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {
                fv_top_filter.showFilterLayout(position);
            }
        });
        fv_top_filter.setOnItemFirstClickListener(new FilterViewTwoUnitSingle.OnItemFirstClickListener() {
            @Override
            public void onItemFirstClick(FilterViewEntity entity) {
                // Expects the entity value to be an integer string, or Integer.valueOf throws.
                // Picking a status restarts at page 1 and replaces the current rows.
                status = Integer.valueOf(entity.getValue());
                page = 1;
                isRefresh = true;
                getListData();
            }
        });
    }

    /**
     * Runs on the main thread for each PostSendEvent and reloads page 1 in place of the current
     * rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDepartIndexEvevt(PostSendEvent event) {
        isRefresh = true;
        page = 1;
        getListData();
    }
    private void initRecyclerView() {
        // mDataSource is the adapter's data; handlerFillData changes it and then notifies the
        // adapter.
        mAdapter = new PostListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.recycler_divider_f4f4f4));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PostModel model = (PostModel) adapter.getItem(position);
                if (model != null) {
                    // The model id must parse as an integer. The last argument is 0 here and 1 on
                    // the waiting-review screen.
                    PostDetailActivity.startActivity(mContext, Integer.valueOf(model.getId()), 0);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                getListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // While a refresh has not yet been applied, load-more is closed at once, so it
                // cannot append rows that the refresh will replace.
                if (isRefresh) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                isRefresh = false;
                getListData();
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry keeps the current page and the refresh flag, so a failed refresh reloads
                // page 1 in place of the old rows and a failed load-more asks for the next page.
                getListData();
            }
        });
        // The first request runs after every listener is set, with page 1 and status -2.
        mStateView.showLoading();
        getListData();
    }

    private void getListData() {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("page", page);
        map.put("size", 15);
        Observable<BaseResult<PostObj>> result = RetrofitManager.getInstance().getRetrofitInterface().postList(map);
        // The request runs on the IO scheduler and its callbacks arrive on the main thread, where
        // they can touch views.
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult<PostObj>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message is logged and shown as a toast, both spinners stop and
                        // the retry layout covers the list.
                        Log.e("xk", "onError:   " + e.getMessage());
                        showToastMsg(e.getMessage());
                        finishLoad();
                        mStateView.showRetry();
                    }

                    @Override
                    public void onNext(BaseResult<PostObj> result) {
                        finishLoad();
                        // Content shows first; the empty layout replaces it if page 1 gets a null
                        // result or null data, or if the merged list is empty.
                        mStateView.showContent();
                        if (result != null && result.data != null) {
                            List<PostModel> contentList = result.data.getContent();
                            handlerFillData(contentList);
                        } else {
                            if (page == 1) {
                                mStateView.showEmpty();
                            }
                        }
                    }
                });
    }

    private void handlerFillData(List<PostModel> contentList) {
        // Old rows are cleared only when new data arrives, so they stay visible while a refresh is
        // loading; page goes back to 1 before the increment below.
        if (isRefresh) {
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }
        mDataSource.addAll(contentList);
        mAdapter.notifyDataSetChanged();
        // Example: a refresh that returns no rows leaves mDataSource empty, so the empty layout
        // shows, and page still becomes 2.
        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
        // Runs after every successful fill, even an empty one: filling page 1 leaves 2, and a
        // load-more of page 2 leaves 3.
        page++;
    }

    private void finishLoad() {
        // Both spinners are stopped because a response may answer either a refresh or a load-more.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
