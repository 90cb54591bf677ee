/*
 * Shows a paged news list loaded through DaiBiaoFengCaiPresenter, with pull-to-refresh, load-more,
 * a retry/empty state view, and item taps that open a web page. initView wires the adapter and
 * listeners, then shows the loading state and calls getNewsList, which builds the query map and
 * hands it to the presenter. The presenter answers through showResult, onError or onFailure.
 * showResult passes rows to handlerFillData, which appends to or replaces mResultList and advances
 * page. The isRefresh flag and the page counter are shared by all these paths, and a RefreshEvent
 * posted on EventBus starts the same reload as pull-to-refresh.
 */
package cn.quataren.npc.ui.fragment.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.event.RefreshEvent;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.presenter.DaiBiaoFengCaiPresenter;
import cn.quataren.npc.ui.activity.CommonWebViewWithShareActivity;
import cn.quataren.npc.ui.activity.WaiLianWebActivity;
import cn.quataren.npc.ui.adapter.zixun.NewsZxListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.DaiBiaoFengCaiView;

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

public class DbFengCaiFragment extends BaseFragment<DaiBiaoFengCaiPresenter> implements DaiBiaoFengCaiView {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * True while the pending request should replace the list rather than extend it;
     * handlerFillData clears it once a response is applied.
     */
    private boolean isRefresh;
    private List<NewsModel.ContentBean> mResultList = new ArrayList<>();
    private NewsZxListAdapter mAdapter;
    /**
     * Next page to request on load-more; starts at 1 and is bumped by handlerFillData after every
     * applied response.
     */
    private int page = 1;

    public static DbFengCaiFragment newInstance() {
        DbFengCaiFragment fragment = new DbFengCaiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DaiBiaoFengCaiPresenter createPresenter() {
        return new DaiBiaoFengCaiPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_notice;
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // The adapter is given mResultList itself, so handlerFillData changes that list in place
        // and only needs notifyDataSetChanged afterwards.
        mAdapter = new NewsZxListAdapter(mResultList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recycler_divider_f2f2f2));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    NewsModel.ContentBean contentBean = (NewsModel.ContentBean) adapter.getItem(position);
                    if (contentBean != null) {
                        String url;
                        boolean isCache = false;
                        // Items without an outside link open an in-app preview page built from the
                        // item id; items with one open that link in WaiLianWebActivity.
                        if (TextUtils.isEmpty(contentBean.getOutUrl())) {
                            url = "https://portal.example/news/preview/" + contentBean.getId();
                            CommonWebViewWithShareActivity.startActivity(mActivity, url,contentBean.getTitle(), isCache,"",contentBean.getId());
                        } else {
                            url = contentBean.getOutUrl();
                            startActivity(new Intent(mActivity, WaiLianWebActivity.class).putExtra("wailian_web_url", url));
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh asks for page 1 without touching page; page is reset only when the
                // response arrives, so a refresh that fails leaves the paging position as it was.
                isRefresh = true;
                getNewsList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                getNewsList();
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry clears isRefresh, so a retried first load appends onto the still-empty
                // list.
                isRefresh=false;
                getNewsList();
            }
        });

        // onCreate registers too, so this guard avoids registering twice; it also re-registers
        // when a new view is built after onDestroyView unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mStateView.showLoading();
        getNewsList();
    }

    public void getNewsList() {
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            // Offline, the retry view appears only before any page has loaded and outside a
            // refresh, so existing rows stay visible when a pull-to-refresh finds no network.
            if (page == 1 && !isRefresh) {
                mStateView.showRetry();
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            // A refresh always sends page 1; otherwise the stored page is sent, for example 3
            // after two pages have been applied.
            map.put("page", isRefresh ? 1 : page);
            map.put("size", 15);
            map.put("status", 100);
            map.put("type", 4);
            mPresenter.getNewsList(map);
        }
    }


    @Override
    public void showResult(NewsModel newsModel) {
        finishLoad();
        mStateView.showContent();
        List<NewsModel.ContentBean> newsList = newsModel.getContent();
        // A null content list shows the empty view only on the first page; on later pages the rows
        // already shown stay.
        if (newsList != null) {
            handlerFillData(newsList);
        } else {
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // Errors on later pages keep the loaded rows and only stop the spinners; onFailure below
        // does the same and also shows the message as a toast.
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

    private void handlerFillData(List<NewsModel.ContentBean> result) {
        // Example: a refresh after page has reached 3 clears the list and sets page to 1, and the
        // increment below leaves it at 2, ready for the next load-more.
        if (isRefresh) {
            mResultList.clear();
            page = 1;
            isRefresh = false;
        }
        mResultList.addAll(result);
        mAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(mResultList)) {
            mStateView.showEmpty();
        }
        // page advances even when the response is empty, so a later load-more asks for the
        // following page.
        page++;
    }

    private void finishLoad() {

        // Both finishers are called because the caller may be ending either a refresh or a
        // load-more.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate or initView, so events stop arriving while the
        // fragment has no view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Reloads as a pull-to-refresh would, so the page 1 result replaces the list.
        isRefresh = true;
        getNewsList();
    }
}
