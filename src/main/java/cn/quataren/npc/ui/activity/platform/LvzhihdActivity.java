/*
 * Shows a paged list of LvzhiHdItemBean entries that LvzhiHdListPresenter fetches, with
 * pull-to-refresh and load-more on a SmartRefreshLayout and a StateView for the loading, empty and
 * retry states. Each request sends the current page and a fixed size of 15, and the presenter
 * answers through showResult or onError. The shared page counter is reset to 1 by refresh and
 * retry. It advances only after a response with non-null content, so each load-more asks for the
 * next page. Tapping a row opens that item's detail page in CommonWebViewActivity.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.bean.lvzhi.LvzhiHdItemBean;
import cn.quataren.npc.bean.lvzhi.LvzhiHdListBean;
import cn.quataren.npc.presenter.LvzhiHdListPresenter;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.lvzhi.LvzhiHdListAdapter;
import cn.quataren.npc.view.LvzhiHdListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 履职活动列表
 */
public class LvzhihdActivity extends BaseActivity<LvzhiHdListPresenter> implements OnLoadMoreListener, OnRefreshListener, LvzhiHdListView {

    @BindView(R.id.frame_content)
    FrameLayout frame_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Next page to request, counted from 1. Page 1 replaces the adapter's rows and later pages are
     * appended.
     */
    private int page = 1;
    private LvzhiHdListAdapter mAdapter;


    @Override
    protected LvzhiHdListPresenter createPresenter() {
        return new LvzhiHdListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lvzhihd;
    }

    @Override
    public void setRootView() {
        rootView = frame_content;
    }

    @Override
    public void initView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        initRec();

        // The loading view stays up until the first showResult or onError replaces it. Retry goes
        // through refresh, so it starts again from page 1.
        mStateView.showLoading();
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                refresh();
            }
        });
        requestData();
    }


    /**
     * The current page is read but not changed here, so two calls made before a response both ask
     * for the same page.
     */
    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", 15);
        mPresenter.lvzhiHdList(map);
    }


    private void initRec() {
        mAdapter = new LvzhiHdListAdapter(R.layout.lvzhi_item_layout, null);
        mAdapter.isFirstOnly(false);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_h_7dp));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item opens nothing. Otherwise the detail address is a fixed prefix
                // followed by the item's id, shown with the title 活动详情.
                LvzhiHdItemBean model = (LvzhiHdItemBean) adapter.getItem(position);
                if (model != null) {
                    String url = "https://portal.example/job/activity/detail/" + model.getId();
                    CommonWebViewActivity.startActivity(LvzhihdActivity.this, url, "活动详情");
                }
            }
        });

    }

    @Override
    public void showResult(LvzhiHdListBean lvzhiHdListBean) {
        // Both indicators are stopped because either a refresh or a load-more may have sent this
        // request. Example: page is 1 and 15 items arrive, so the list is replaced and page
        // becomes 2. If page 1 has no items, the empty view replaces the content view shown just
        // before.
        mStateView.showContent();
        finishLoading();
        if (lvzhiHdListBean.getContent() != null){
            if (page == 1) {
                mAdapter.setNewData(lvzhiHdListBean.getContent());
                if (lvzhiHdListBean.getContent().size() == 0) {
                    mStateView.showEmpty();
                }
            } else {
                mAdapter.addData(lvzhiHdListBean.getContent());
            }
            page++;
        }
    }

    @Override
    public void onError(String error) {
        // The page is left unchanged, and the retry view leads back to refresh.
        finishLoading();
        mStateView.showRetry();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * The reset comes before the request so that the response replaces the list instead of
     * appending to it.
     */
    private void refresh() {
        page = 1;
        requestData();
    }


    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


}
