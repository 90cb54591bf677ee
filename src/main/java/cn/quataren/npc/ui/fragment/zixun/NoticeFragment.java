/*
 * Shows a paged, pull-to-refresh list of notices and opens a tapped one as a web page. initView
 * wires the adapter and the refresh, load-more, retry and click listeners, then makes the first
 * request through getNewsList. The presenter answers through showResult, onError or onFailure.
 * Three fields are shared between these paths: page is the next page to ask for, isRefresh marks
 * that the answer must replace the list, and mResultList backs the adapter. A RefreshEvent on the
 * EventBus reloads the list just like a pull-down.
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
import cn.quataren.npc.presenter.NewsNoticePresenter;
import cn.quataren.npc.ui.activity.CommonWebViewWithShareActivity;
import cn.quataren.npc.ui.activity.WaiLianWebActivity;
import cn.quataren.npc.ui.adapter.zixun.NoticeListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.NewsNoticeView;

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

public class NoticeFragment extends BaseFragment<NewsNoticePresenter> implements NewsNoticeView {

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<NewsModel.ContentBean> mResultList = new ArrayList<>();
    /**
     * Stays 1 until the first successful answer, so page == 1 below means nothing has loaded yet.
     */
    private int page = 1;
    private NoticeListAdapter mAdapter;
    /**
     * Set by pull-down and RefreshEvent, cleared by load-more, retry and handlerFillData.
     */
    private boolean isRefresh;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NewsNoticePresenter createPresenter() {
        return new NewsNoticePresenter(this);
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
        // onCreate also registers, and EventBus throws if the same subscriber registers twice; the
        // check also re-registers when the view is rebuilt after onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mAdapter = new NoticeListAdapter(mResultList);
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
                        // Items with no outer URL open the in-app preview page built from their
                        // id, with the notice flag and id passed along; other items open their
                        // outer link.
                        if (TextUtils.isEmpty(contentBean.getOutUrl())) {
                            url = "https://news.example/news/preview/" + contentBean.getId();
                            CommonWebViewWithShareActivity.startActivity(mActivity, url, contentBean.getTitle(), false, "yes_is_notice", contentBean.getId());
                        } else {
                            url = contentBean.getOutUrl();
                            startActivity(new Intent(mActivity, WaiLianWebActivity.class)
                                    .putExtra("wailian_web_url", url)
                            );
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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
                // Retry is not a refresh, so it asks for the current page, which is 1 before any
                // load has succeeded.
                isRefresh = false;
                getNewsList();
            }
        });
        mStateView.showLoading();
        getNewsList();
    }

    public void getNewsList() {
        // Offline, the spinners stop and the retry view appears only if nothing has loaded and
        // this was not a pull-down, so a list already on screen stays visible.
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            if (page == 1 && !isRefresh) {
                mStateView.showRetry();
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            // A refresh asks for page 1 but leaves page alone; page is reset only when the answer
            // arrives, so a failed refresh keeps the current paging.
            map.put("page", isRefresh ? 1 : page);
            map.put("size", 15);
            map.put("status", 100);
            map.put("type", 3);
            mPresenter.getNewsList(map);
        }
    }

    @Override
    public void showResult(NewsModel newsModel) {
        finishLoad();
        mStateView.showContent();
        List<NewsModel.ContentBean> newsList = newsModel.getContent();
        if (newsList != null) {
            handlerFillData(newsList);
        } else {
            // A null content list shows the empty state only before the first load and leaves page
            // unchanged.
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    @Override
    public void onFailure(String failure) {
        finishLoad();
        // Differs from onError only by showing the message as a toast.
        showToastMsg(failure);
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    /**
     * Example: the first load asks for page 1 and leaves page at 2, and a load-more asks for 2 and
     * leaves 3. A pull-down asks for 1, clears the list and leaves page at 2. An empty answer on
     * an empty list shows the empty state but still advances page.
     */
    private void handlerFillData(List<NewsModel.ContentBean> result) {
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
        page++;
    }

    private void finishLoad() {
        // Both spinners are stopped because the caller does not track which one started the
        // request.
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
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread, so it can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        isRefresh = true;
        getNewsList();
    }
}
