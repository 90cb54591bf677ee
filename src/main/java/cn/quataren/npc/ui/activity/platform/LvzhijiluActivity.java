/*
 * Shows a paged list of record items that LvzhiJiluListPresenter fetches. Results arrive through
 * the LvzhiHdListView callbacks as LvzhiHdListBean pages of LvzhiHdItemBean rows. Pull-to-refresh
 * and retry reset the page to 1 and load-more asks for the current page; each request has a fixed
 * size of 15. A response with non-null content replaces or extends the adapter and then advances
 * the page. Tapping a row with a non-zero id opens its detail page in CommonWebViewActivity;
 * otherwise a parameter error toast is shown.
 */
package cn.quataren.npc.ui.activity.platform;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.bean.lvzhi.LvzhiHdItemBean;
import cn.quataren.npc.bean.lvzhi.LvzhiHdListBean;
import cn.quataren.npc.presenter.LvzhiJiluListPresenter;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.lvzhi.LvzhiJiluListAdapter;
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

public class LvzhijiluActivity extends BaseActivity<LvzhiJiluListPresenter> implements OnLoadMoreListener, OnRefreshListener, LvzhiHdListView {

    @BindView(R.id.frame_content)
    FrameLayout frame_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Page to ask for next, starting at 1. It only grows after a response with a non-null content
     * list, so an error or a null list makes the next load-more repeat the same page.
     */
    private int page = 1;
    private LvzhiJiluListAdapter mAdapter;


    @OnClick(R.id.departure_leave)
    public void add() {
    }

    @Override
    protected LvzhiJiluListPresenter createPresenter() {
        return new LvzhiJiluListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lvzhijilu;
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

        // The loading view covers the screen until showResult or onError switches it. The retry
        // listener reuses refresh so that a failed first load starts over from page 1.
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
     * The request map has two keys, page and size. Size is always 15, so page 3 covers items 31 to
     * 45.
     */
    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", 15);
        mPresenter.lvzhiJiluList(map);
    }


    private void initRec() {
        mAdapter = new LvzhiJiluListAdapter(R.layout.lvzhijilu_item_layout, null);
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
                // The detail address is a fixed prefix followed by the item id. An id of 0 is
                // treated as missing, and a null item shows the same parameter error toast instead
                // of opening a page.
                LvzhiHdItemBean model = (LvzhiHdItemBean) adapter.getItem(position);
                if (model != null) {
                    Log.e("xk", "~~~~~~:   " + "https://portal.example/job/activity/my/detail/" + model.getId());
                    if (model.getId() != 0) {
                        String url = "https://portal.example/job/activity/my/detail/" + model.getId();
                        CommonWebViewActivity.startActivity(mContext, url, "详情");
                    } else {
                        showToastMsg(R.string.params_init_error);
                    }
                } else {
                    showToastMsg(R.string.params_init_error);
                }

            }
        });

    }

    @Override
    public void showResult(LvzhiHdListBean lvzhiHdListBean) {
        // Page 1 swaps in the new list and shows the empty view when it holds no items; later
        // pages are appended. Example: page is 2 and 15 rows arrive, so they are added after the
        // first 15 and page becomes 3.
        mStateView.showContent();
        finishLoading();
        if (lvzhiHdListBean.getContent() != null) {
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
        // Stops whichever indicator is running and shows the retry view without touching the page
        // counter.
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
     * Resetting first makes the next showResult take the replace branch.
     */
    private void refresh() {
        page = 1;
        requestData();
    }


    /**
     * Both finish calls are made because the same response handler serves refresh and load-more.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


}
