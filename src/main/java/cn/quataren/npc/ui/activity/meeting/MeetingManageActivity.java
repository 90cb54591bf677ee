/*
 * Shows a paged list of meetings narrowed by three integer filters (jie, type, ci) and opens a
 * meeting's detail on tap. initView wires pull-to-refresh and load-more, builds the adapter, shows
 * the loading state and requests page 1. The filter button sends the current filters to
 * MeetingFilterActivity, and a matching result replaces them and reloads from page 1. The
 * presenter answers through showResult, which replaces the list for page 1, appends for later
 * pages and advances the shared page counter; errors switch to the retry view.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingListObj;
import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.presenter.QingJiaMeetingListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.lvzhi.MeetingListAdapter;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.QingJiaMeetingListView;

import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class MeetingManageActivity extends BaseActivity<QingJiaMeetingListPresenter>
        implements OnLoadMoreListener, OnRefreshListener, QingJiaMeetingListView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.frame_content)
    FrameLayout frame_content;
    private MeetingListAdapter mAdapter;
    /**
     * Next page to request: reset to 1 by refresh and by a filter result, and raised only when a
     * response with non-null content arrives, so a failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Filter values stay 0 until a filter result sets them, and are sent with every request.
     */
    private int jie;
    private int type;
    private int ci;

    @Override
    public void setRootView() {
        rootView = frame_content;
    }

    @Override
    protected QingJiaMeetingListPresenter createPresenter() {
        return new QingJiaMeetingListPresenter(this);
    }

    @OnClick(R.id.tv_shaixuan)
    public void tv_shaixuan() {
        // The current filters go to the filter screen; request code 200 is matched in
        // onActivityResult.
        Intent intent = new Intent(this, MeetingFilterActivity.class);
        intent.putExtra("jie", jie);
        intent.putExtra("type", type);
        intent.putExtra("ci", ci);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result code 201 applies new filters; any other result leaves the
        // filters and the list unchanged, and a missing extra falls back to 0.
        if (requestCode == 200 && resultCode == 201) {
            if (data != null) {
                this.jie = data.getIntExtra("jie", 0);
                this.type = data.getIntExtra("type", 0);
                this.ci = data.getIntExtra("ci", 0);
                // Resetting the page makes showResult replace the list rather than append to it.
                page = 1;
                requestData(jie, ci, type);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meeting_manage;
    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        initRec();
        // The loading view stays up until showResult or an error callback changes the state view.
        mStateView.showLoading();
        requestData(jie, ci, type);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry reuses the current page, which a failed request never advanced.
                requestData(jie, ci, type);
            }
        });
    }

    private void initRec() {
        // The adapter starts with null data and is filled by showResult.
        mAdapter = new MeetingListAdapter(R.layout.meeting_list_layout, null);
        RecyclerViewConfigUtils.config(MeetingManageActivity.this, recyclerView, mAdapter,
                new RecyclerViewConfigUtils.CallBackListener() {
                    @Override
                    public void onItemClick(Object o) {
                        // Clicked items are cast to MeetingModel; a null item is ignored,
                        // otherwise its id is passed under "meeting_id".
                        MeetingModel contentBean = (MeetingModel) o;
                        if (contentBean != null) {
                            Intent intent = new Intent(mContext, MeetingContentActivity.class);
                            intent.putExtra("meeting_id", contentBean.getId());
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Parameter order is (session, ci, type), not the field order, so callers pass (jie, ci,
     * type). Page size is fixed at 15.
     */
    private void requestData(int session, int ci, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", 15);
        // The session argument is sent as sessionNum and ci as meetingTimes.
        map.put("sessionNum", session);
        map.put("meetingTimes", ci);
        map.put("type", type);
        mPresenter.getQingJiaMeetingList(map);
    }

    @Override
    public void showResult(MeetingListObj meetingListObj) {
        mStateView.showContent();
        // Both indicators are stopped because either a refresh or a load-more may have started
        // this request.
        finishRefreshing();
        if (meetingListObj != null) {
            if (meetingListObj.content != null) {
                // Example: page 1 returns 15 items, which replace the list, and page becomes 2;
                // the next load-more sends page 2 and its items are appended.
                if (page == 1) {
                    mAdapter.setNewData(meetingListObj.content);
                    // The empty view appears only for an empty first page; an empty later page
                    // appends nothing.
                    if (meetingListObj.content.size() == 0) {
                        mStateView.showEmpty();
                    }
                } else {
                    mAdapter.addData(meetingListObj.content);
                }
                // The counter advances even when the returned list is empty.
                page++;
            }
        }
    }

    @Override
    public void onError(String error) {
        // Errors and failures are handled the same way: stop the indicators and show retry.
        finishRefreshing();
        mStateView.showRetry();
    }

    @Override
    public void onFailure(String failure) {
        finishRefreshing();
        mStateView.showRetry();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more requests the current page without resetting it.
        requestData(jie, ci, type);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh restarts at page 1 so the response replaces the list.
        page = 1;
        requestData(jie, ci, type);
    }

    private void finishRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
