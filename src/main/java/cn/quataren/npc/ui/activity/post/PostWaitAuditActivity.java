/*
 * Shows a paged, pull-to-refresh list of posts from the postWaitAuditList endpoint, using the same
 * loading flow as the post list but without a filter or a new-post button. getListData sends only
 * page and a page size of 15 and handles the response on the main thread. Pull-to-refresh and
 * PostSendEvent reset to page 1 and ask for replacement, load-more asks for the next page, and
 * handlerFillData either replaces or appends rows before moving page forward. The state view
 * switches between loading, content, empty and retry layouts around each request.
 */
package cn.quataren.npc.ui.activity.post;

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
 * 描述：待审核发文
 */
public class PostWaitAuditActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Intent extra key for this screen's title.
     */
    private static final String TITLE = "title";
    /**
     * Set when the next response should replace the rows; handlerFillData clears it once the
     * replacement is applied.
     */
    private boolean isRefresh;
    /**
     * Next 1-based page to request; reset to 1 on refresh and incremented after each successful
     * fill.
     */
    private int page = 1;
    private String title;
    private BaseQuickAdapter mAdapter;
    private List<PostModel> mDataSource = new ArrayList<>();

    @Override
    public void initView() {
        // Subscribes refreshDepartIndexEvevt to PostSendEvent; onDestroy removes the subscription.
        registerEventBus(this);
        if (getIntent() != null) {
            title = getIntent().getStringExtra(TITLE);
            // A missing or empty extra shows an empty title rather than null.
            commonTop.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
        // The state view must exist before initRecyclerView, which sets its retry listener and
        // shows loading.
        mStateView = StateView.inject(flContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        initRecyclerView();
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
                    // The model id must parse as an integer. The last argument is 1 here and 0 on
                    // the post list screen.
                    PostDetailActivity.startActivity(mContext, Integer.valueOf(model.getId()), 1);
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
                // Load-more always clears isRefresh, so its response is appended at the current
                // page number.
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
        // The first request runs after every listener is set, with page 1.
        mStateView.showLoading();
        getListData();
    }

    private void getListData() {
        Map<String, Object> map = new HashMap<>();
        // Only paging parameters are sent: a 1-based page and a fixed size of 15.
        map.put("page", page);
        map.put("size", 15);
        Observable<BaseResult<PostObj>> result = RetrofitManager.getInstance().getRetrofitInterface().postWaitAuditList(map);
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
                        // On failure, page and isRefresh are left unchanged, both spinners stop
                        // and the retry layout covers the list.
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
        // Old rows are cleared only when new data arrives, so they stay visible during a refresh;
        // page goes back to 1 before the increment below.
        if (isRefresh) {
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }
        mDataSource.addAll(contentList);
        mAdapter.notifyDataSetChanged();
        // Example: a refresh that returns no rows empties mDataSource, so the empty layout shows,
        // and page still becomes 2.
        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
        // Runs after every successful fill, even an empty one: page 1 leaves 2, and page 2 leaves
        // 3.
        page++;
    }

    private void finishLoad() {
        // Both spinners are stopped because a response may answer either a refresh or a load-more.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_wait_audit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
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
}
