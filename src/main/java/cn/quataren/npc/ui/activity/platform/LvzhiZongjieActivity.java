/*
 * Shows the user's own performance summaries as a paged list, with pull-to-refresh and load-more.
 * The presenter answers through showResult or onError, and the page counter decides whether
 * results replace the list or are appended to it. An EventBus event from the add screen restarts
 * loading from page 1. Tapping an item opens a web view with that summary's detail page.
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
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.bean.lvzhi.LvzhiZongjieItemBean;
import cn.quataren.npc.bean.lvzhi.LvzhiZongjieListBean;
import cn.quataren.npc.event.LvzhiZonjieEvent;
import cn.quataren.npc.presenter.LvzhiZongjieListPresenter;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.lvzhi.LvzhiZongjieListAdapter;
import cn.quataren.npc.view.LvzhiZongjieListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//履职总结列表
public class LvzhiZongjieActivity extends BaseActivity<LvzhiZongjieListPresenter> implements OnLoadMoreListener, OnRefreshListener, LvzhiZongjieListView {

    @BindView(R.id.frame_content)
    FrameLayout frame_content;

    @BindView(R.id.recyclerView)
    RecyclerView    recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout   refreshLayout;

    private LvzhiZongjieListAdapter mAdapter;
    /**
     * Number of the next page to request. It resets to 1 on refresh and advances only after a
     * response whose content is non-null.
     */
    private int                     page          = 1;

    @OnClick(R.id.add_zj)
    public void add_zj(){
        readyGo(LvzhiZongjieAddActivity.class);
    }

    @Override
    public void setRootView() {
        rootView =frame_content;
    }

    @Override
    protected LvzhiZongjieListPresenter createPresenter() {
        return new LvzhiZongjieListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lvzhi_zongjie;
    }

    @Override
    public void initView() {
        // Registered so a summary saved in LvzhiZongjieAddActivity reloads this list. It is
        // unregistered in onDestroy.
        registerEventBus(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        initRec();
        // The loading state covers the first request. Retry goes through refresh, so a failed load
        // always restarts from page 1.
        mStateView.showLoading();
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                refresh();
            }
        });
        requestData();
    }

    private void requestData() {
        Map<String, Object> map=new HashMap();
        map.put("page", page);
        // 15 items per page. The load-more path sends the current page with this same size.
        map.put("size", 15);
        mPresenter.lvzhiZonjieMyList(map);//获取我的总结列表
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LvzhiZonjieEvent event) {
        // Reuses the pull-to-refresh path, so the list reloads from page 1 after a summary is
        // saved.
        onRefresh(refreshLayout);
    }

    private void initRec() {


        // Starts with no data. showResult fills the adapter once the first page arrives.
        mAdapter = new LvzhiZongjieListAdapter(R.layout.lvzhi_zongjie_item_layout, null);
        // With isFirstOnly(false), the alpha-in animation plays every time an item is shown, not
        // only the first time.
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
                LvzhiZongjieItemBean model = (LvzhiZongjieItemBean) adapter.getItem(position);
                if (model!=null) {
                    // The item's id is appended to the detail URL that the web view opens.
                    CommonWebViewActivity.startActivity(LvzhiZongjieActivity.this,"https://portal.example/personal/summary/detail/"+model.getId(),"总结详情");
                }
            }
        });
    }

    @Override
    public void showResult(LvzhiZongjieListBean lvzhiZongjieListBean) {
        mStateView.showContent();
        // Stops both the refresh and the load-more spinners, because either gesture may have
        // started the request.
        finishLoading();
        if (lvzhiZongjieListBean.getContent()!=null) {
            // Page 1 replaces the list and later pages are appended. Example: 15 items arrive, so
            // page becomes 2, and the next load-more asks for page 2 and appends it. An empty
            // first page shows the empty state.
            if (page==1) {
                mAdapter.setNewData(lvzhiZongjieListBean.getContent());
                if (lvzhiZongjieListBean.getContent().size()==0) {
                    mStateView.showEmpty();
                }
            }else{
                mAdapter.addData(lvzhiZongjieListBean.getContent());
            }
            page++;
        }
    }

    @Override
    public void onError(String error) {
        finishLoading();
        // Any failure, including a failed load-more, replaces the content with the retry state.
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

    private void refresh() {
        page = 1;
        requestData();
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        unregisterEventBus(this);
    }
}
