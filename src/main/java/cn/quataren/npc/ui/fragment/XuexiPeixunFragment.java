/*
 * Lists training news items for one channel, 15 at a time, with pull-to-refresh, load-more and a
 * retry view. The channel id comes from newInstance's arguments and goes into every request along
 * with fixed type and status filters. Results land in mResultList, the list handed to the adapter.
 * The isRefresh flag decides whether a result replaces or extends that list, and page tracks the
 * next page to ask for. Tapping an item opens either an in-app detail page or the item's own
 * outside link.
 */
package cn.quataren.npc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.zixun.NewsChannelsItemModel;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.presenter.XuexiPeixunListPresenter;
import cn.quataren.npc.ui.activity.CommonWebViewActivity;
import cn.quataren.npc.ui.activity.WaiLianWebActivity;
import cn.quataren.npc.ui.adapter.zixun.XuexiPeixunListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.XuexiPeixunListView;

import com.blankj.utilcode.util.NetworkUtils;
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
 * 学习培训列表
 */
public class XuexiPeixunFragment extends BaseFragment<XuexiPeixunListPresenter> implements OnLoadMoreListener, OnRefreshListener, XuexiPeixunListView {

    private static final String TAG = "tags";
    private int page = 1;
    /**
     * Channel id sent as channelId in each request.
     */
    private int id;
    /**
     * Set by refresh and retry so that the next result clears mResultList before adding. Load-more
     * clears the flag so that results are appended.
     */
    private boolean isRefresh;
    private XuexiPeixunListAdapter mAdapter;

    public static XuexiPeixunFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt(TAG, id);
        XuexiPeixunFragment fragment = new XuexiPeixunFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.fl_content)
    FrameLayout mFlContent;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private List<NewsModel.ContentBean> mResultList = new ArrayList<>();

    @Override
    protected XuexiPeixunListPresenter createPresenter() {
        return new XuexiPeixunListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_xuexi_peixun;
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt(TAG);
        }

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        initRec();

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry is handled as a refresh, so the first page replaces whatever list is held.
                isRefresh = true;
                refresh();
            }
        });

        mStateView.showLoading();
        requestData();
    }

    private void requestData() {

        // When offline, no request is sent and the indicators are stopped. On the first page only,
        // the retry view is shown; on later pages the loaded items stay.
        if (!NetworkUtils.isConnected()) {
            finishRefreshAndLoadMore();
            if (page == 1)
                mStateView.showRetry();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", 15);
        map.put("channelId", id);
        map.put("type", 2);
        map.put("status", 100);
        mPresenter.xuexiPeixunList(map);
    }

    private void initRec() {

        mAdapter = new XuexiPeixunListAdapter(mResultList);
        RecyclerViewConfigUtils.config(mActivity, recyclerView, mAdapter,
                new RecyclerViewConfigUtils.CallBackListener() {
                    @Override
                    public void onItemClick(Object item) {
                        NewsModel.ContentBean contentBean = (NewsModel.ContentBean) item;
                        if (contentBean != null) {
                            boolean isCache = false;
                            // Items with no outside link open a detail page built from the item id
                            // in the common web view. Others open their own link in the
                            // outside-link web screen.
                            if (TextUtils.isEmpty(contentBean.getOutUrl())) {
                                String url = "https://portal.example/news/preview/" + contentBean.getId();
                                CommonWebViewActivity.startActivity(mActivity, url, mActivity.getString(R.string.detail), isCache);
                            } else {
                                String url = contentBean.getOutUrl();
                                startActivity(new Intent(mActivity, WaiLianWebActivity.class).putExtra("wailian_web_url", url));
                            }
                        }
                    }
                });
    }


    @Override
    public void showResult(NewsModel model) {

        mStateView.showContent();
        finishRefreshAndLoadMore();

        // A null content list leaves the screen as it is and does not advance page.
        if (model.getContent() != null) {
            List<NewsModel.ContentBean> newsList = model.getContent();
            if (newsList != null) {
                handlerFillData(newsList);
            } else {
                if (page == 1)
                    mStateView.showEmpty();
            }
        }
    }

    @Override
    public void showChannelsResult(List<NewsChannelsItemModel> obj) {

    }

    private void handlerFillData(List<NewsModel.ContentBean> result) {

        // Example: after a pull-to-refresh, page is 1 and isRefresh is true, so the old items are
        // cleared, the new 15 are added and page becomes 2. A load-more then requests page 2,
        // appends it, and page becomes 3.
        if (isRefresh) {
            mResultList.clear();
            page = 1;
            isRefresh = false;
        }
        mResultList.addAll(result);
        mAdapter.notifyDataSetChanged();
        // The empty view appears only when the whole list is empty after adding, not when a later
        // page comes back empty.
        if (ListUtils.isEmpty(mResultList))
            mStateView.showEmpty();
        page++;
    }

    @Override
    public void onError(String error) {
        finishRefreshAndLoadMore();
        // Only a first-page failure shows the retry view and a toast. A failed load-more just
        // stops the indicators and keeps the loaded items.
        if (page == 1) {
            mStateView.showRetry();
            showToastMsg(error);
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        isRefresh = false;
        requestData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isRefresh = true;
        refresh();
    }

    private void refresh() {
        page = 1;
        requestData();
    }

    private void finishRefreshAndLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
