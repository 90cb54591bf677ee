/*
 * Lets the user pick a suggestion or motion category from a paged server list and returns the
 * choice to the caller. The category type comes from the "category_from" extra. Pages of 15 are
 * requested through CategoryListPresenter, and the results come back through the CategoryListView
 * callbacks showResult, onError and onFailure. The page and isRefresh fields are shared by
 * pull-to-refresh, load-more, retry and the fill step; together they decide which page is
 * requested and whether rows are replaced or appended. Tapping a row returns it with RESULT_OK and
 * closes the screen.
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
import cn.quataren.npc.model.CategoryObj;
import cn.quataren.npc.presenter.CategoryListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.CategoryListAdapter;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.CategoryListView;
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
 * description：建议/议案类别选择页面
 */

public class JianyiLeibieChoiceActivity extends BaseActivity<CategoryListPresenter> implements CategoryListView {


    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.fl_content)
    FrameLayout flContent;
    /**
     * Rows backing CategoryListAdapter; refresh clears them and load-more appends to them.
     */
    private List<CategoryObj.ContentBean> mDataSource = new ArrayList<CategoryObj.ContentBean>();
    /**
     * The next page to request, starting at 1. handlerFillData advances it after each successful
     * page, and refresh resets it to 1. While it is still 1, errors replace the screen with the
     * retry layout.
     */
    private int page = 1;
    private BaseQuickAdapter mAdapter;
    /**
     * Expected to be "suggest" or "yian"; any other value, or none, means no request is made.
     */
    private String category_from;

    /**
     * 是否是刷新，还是加载更多
     */
    private boolean isRefresh;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_leibie_choice;
    }

    @Override
    protected CategoryListPresenter createPresenter() {
        // The presenter is bound to this activity as its view, so its results arrive in
        // showResult, onError and onFailure.
        return new CategoryListPresenter(this);
    }


    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("category_from")) {
                category_from = intent.getStringExtra("category_from");
            }
        }
        mStateView = StateView.inject(flContent);
        if (null != mStateView) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new CategoryListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.recycler_divider_f2f2f2));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row goes back as the "category" extra with RESULT_OK and the screen
                // closes; a null item does nothing. ContentBean has to be Serializable or
                // Parcelable for this putExtra call.
                CategoryObj.ContentBean item = (CategoryObj.ContentBean) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra("category", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh restarts from page 1 and replaces the rows.
                isRefresh = true;
                page = 1;
                getCategoryListData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more requests the current page, which was already advanced past the last
                // loaded one, and appends the result.
                isRefresh = false;
                getCategoryListData();
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry keeps the page number; on the first screen it is still 1, because it only
                // advances on success.
                isRefresh = false;
                getCategoryListData();
            }
        });
        mStateView.showLoading();
        getCategoryListData();
    }

    /**
     * 获取建议议案类别
     */
    private void getCategoryListData() {
        // Without category_from, no request is sent and only a toast appears.
        if (TextUtils.isEmpty(category_from)) {
            showToastMsg(getString(R.string.params_init_error));
        } else {
            if (!NetworkUtils.isConnected()) {
                finishLoad();
                // When offline, the retry layout appears only for the first page; on later pages
                // the existing rows stay and only the indicator stops.
                if (page == 1) {
                    mStateView.showRetry();
                }
            } else {
                // Refresh clears the rows at once, before the response arrives, so the list is
                // blank while the request is pending.
                if (isRefresh) {
                    finishLoad();
                    mDataSource.clear();
                    mAdapter.notifyDataSetChanged();
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("page", page);
                map.put("size", 15);
                int catetype = -1;
                // Maps the caller's source to the presenter's type: "suggest" becomes 0 and "yian"
                // becomes 1. Other values leave -1 and skip the request.
                if (category_from.equals("suggest")) {
                    //建议
                    catetype = 0;
                } else if (category_from.equals("yian")) {
                    //议案
                    catetype = 1;
                }
                if (catetype != -1) {
                    mPresenter.getCategoryList(map, catetype);
                }
            }
        }
    }

    @Override
    public void showResult(CategoryObj categoryObj) {
        // A null content list shows the empty layout on the first page; on later pages it leaves
        // the rows as they are.
        finishLoad();
        mStateView.showContent();
        List<CategoryObj.ContentBean> list = categoryObj.getContent();
        if (list != null) {
            handlerFillData(list);
        } else {
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // The retry layout appears only while nothing has loaded yet (page 1); errors on later
        // pages only stop the indicator. onFailure also toasts the message.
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

    private void handlerFillData(List<CategoryObj.ContentBean> data) {
        // The rows are cleared again and page is reset to 1. The flag is cleared so that the next
        // load-more appends.
        if (isRefresh) {
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }
        mDataSource.addAll(data);

        mAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
        // For example, the first load fills page 1 and page becomes 2; load-more then requests
        // page 2, appends it, and page becomes 3. A refresh resets page to 1 and clears the rows,
        // and the fill leaves page at 2. The counter advances even when the returned page is
        // empty.
        page++;
    }

    /**
     * Stops both indicators; called on every response callback, on the offline path, and when a
     * refresh starts.
     */
    private void finishLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

}
