/*
 * Shows a paged list of meetings the user can ask leave from, and tapping one opens
 * QingjiaShenqingActivity with that meeting. initView sets up the StateView overlays, the adapter
 * over mResultList and the refresh, load-more and retry listeners, then makes the first request.
 * getQingJiaMeetingList sends page and size to the presenter, which answers through showResult,
 * onError or onFailure. The page and isRefresh fields are shared by these callbacks: refresh sets
 * page back to 1, and each non-null result is appended and moves page forward. On page 1 the
 * callbacks also switch the StateView between content, empty and retry.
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
import cn.quataren.npc.model.meeting.MeetingListObj;
import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.presenter.QingJiaMeetingListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.qingjia.QingJiaMeetingListAdapter;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.QingJiaMeetingListView;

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
 * <p>
 *     会议请假    （就是如果我要请假就在列表中选择一个会议，点击之后进入一个新的界面，里面编写你的请假理由）
 * </p>
 *
 */

public class QingjiaActivity extends BaseActivity<QingJiaMeetingListPresenter> implements QingJiaMeetingListView{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fl_content)          // StateView 所在的内容布局
    FrameLayout mFlContent;
    private QingJiaMeetingListAdapter mAdapter;
    /**
     * The adapter is built over this same list, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<MeetingModel> mResultList = new ArrayList<>();
    private boolean isRefresh;                  // 是否是刷新操作
    private int page = 1;                       // 请求的页数

    @Override
    public void initView() {

        // StateView lays its loading, retry and empty layouts over fl_content, and the callbacks
        // below switch between them.
        mStateView = StateView.inject(mFlContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }

        mAdapter = new QingJiaMeetingListAdapter(mResultList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_divider_f2f2f2));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    // The tapped MeetingModel is passed whole to the leave form, which reads it
                    // back as a Serializable extra.
                    MeetingModel meetingModel = (MeetingModel) adapter.getItem(position);
                    if (meetingModel != null) {
                        QingjiaShenqingActivity.startActivity(mContext, meetingModel);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh starts again at page 1 and sets isRefresh, so the old items are
                // dropped before the new page is added.
                isRefresh = true;
                page = 1;
                getQingJiaMeetingList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps page as it is, and handlerFillData has already moved it one past
                // the last page loaded.
                isRefresh = false;
                getQingJiaMeetingList();
            }
        });

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                isRefresh = false;
                getQingJiaMeetingList();
            }
        });
        // The loading view stays up until one of the presenter callbacks replaces it.
        mStateView.showLoading();
        getQingJiaMeetingList();
    }

    @Override
    protected QingJiaMeetingListPresenter createPresenter() {
        return new QingJiaMeetingListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_qingjia;
    }

    public void getQingJiaMeetingList() {
        // With no connection, no request is sent and the spinners are stopped. The retry view
        // covers the list only when page is 1.
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            if (page == 1) {
                mStateView.showRetry();
            }
            return;
        }
        if (isRefresh) {
            // On refresh, the old items are cleared at once, before the reply arrives, and
            // handlerFillData clears again when the reply comes.
            finishLoad();
            mResultList.clear();
            mAdapter.notifyDataSetChanged();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("page",page);
        // Each request asks for 15 items. For example, after two successful loads page is 3, so
        // the next load-more asks for page 3.
        map.put("size",15);
        mPresenter.getQingJiaMeetingList(map);
    }

    @Override
    public void showResult(MeetingListObj meetingListObj) {
        finishLoad();
        mStateView.showContent();
        List<MeetingModel> meetingList = meetingListObj.content;
        // A null content list on page 1 shows the empty view. On later pages it changes nothing
        // and page does not move forward.
        if (meetingList != null) {
            handlerFillData(meetingList);
        }else {
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // After page 1, errors leave the loaded items on screen and only stop the spinners.
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    @Override
    public void onFailure(String failure) {
        finishLoad();
        // Unlike onError, a failure also shows its message as a toast.
        showToastMsg(failure);
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    /**
     * 填充数据
     * @param result
     */
    private void handlerFillData(List<MeetingModel> result) {
        if (isRefresh) {
            mResultList.clear();
            // A refresh reply replaces the list and clears isRefresh, so later load-more replies
            // are appended.
            page = 1;
            isRefresh = false;
        }
        mResultList.addAll(result);
        mAdapter.notifyDataSetChanged();
        // Checks the combined list, so the empty view appears only when nothing at all has loaded,
        // for example when page 1 returns zero items.
        if (ListUtils.isEmpty(mResultList)) {
            mStateView.showEmpty();
        }
        // page moves forward after every non-null reply, even an empty one. The first load of page
        // 1 leaves it at 2.
        page++;
    }

    /**
     * 结束刷新
     */
    private void finishLoad() {
        if (refreshLayout != null) {
            // Both animations are ended because the callers do not track whether a refresh or a
            // load-more started the request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

}
