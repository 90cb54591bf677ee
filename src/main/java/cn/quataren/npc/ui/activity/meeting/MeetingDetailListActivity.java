/*
 * Lists the files of one meeting, chosen by the "id" extra, and opens a tapped file by its name
 * and URL. The first load, pull-to-refresh and the retry view all send the same single request.
 * showResult replaces the whole list with whatever comes back, so nothing is paged or appended.
 */
package cn.quataren.npc.ui.activity.meeting;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingInfoModel;
import cn.quataren.npc.presenter.GetMeetingDetailPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.meeting.MeetingDetailAdapter;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.GetMeetingDetailView;

import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议详情
 */
public class MeetingDetailListActivity extends BaseActivity<GetMeetingDetailPresenter> implements OnRefreshListener, GetMeetingDetailView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.frame_content)
    FrameLayout frame_content;
    private int page = 1;
    private MeetingDetailAdapter mAdapter;
    private int id;

    /**
     * Key under which callers pass the meeting id; initView reads the same "id" key.
     */
    public static final String MEETING_ID = "id";

    @Override
    public void setRootView() {
        // Gives frame_content to the base class as its rootView.
        rootView = frame_content;
    }

    @Override
    protected GetMeetingDetailPresenter createPresenter() {
        return new GetMeetingDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meeting_detail_list;
    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout.setOnRefreshListener(this);
        if (getIntent() != null) {
            // A missing extra leaves id at 0, and the request is still sent with that value.
            id = getIntent().getIntExtra("id", 0);
        }
        // The loading view stays until showResult or onError replaces it.
        mStateView.showLoading();
        initRec();
        requestData();
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                requestData();
            }
        });
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        mPresenter.getMeetingDetailById(map);
    }

    private void initRec() {
        // Starts with no rows; showResult fills it through setNewData.
        mAdapter = new MeetingDetailAdapter(R.layout.meeting_detail_item_layout, null);
        RecyclerViewConfigUtils.config(this, recyclerView, mAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object o) {
                MeetingInfoModel model = (MeetingInfoModel) o;
                if (model != null) {
                    // Opening is handed to UIUtils with the file's name and URL.
                    UIUtils.handlerOpenDocument(mContext, model.getName(), model.getUrl());
                }
            }
        });
    }

    @Override
    public void showResult(List<MeetingInfoModel> obj) {
        // Content is shown first and then swapped for the empty view if the list has no items. A
        // null list leaves the previous rows in place.
        mStateView.showContent();
        finishRefresh();
        if (obj != null) {
            mAdapter.setNewData(obj);
            if (obj.size() == 0) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        // Any error replaces the list with the retry view, even after an earlier successful load.
        mStateView.showRetry();
        finishRefresh();
        showToastMsg(error);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestData();
    }

    /**
     * Called on both success and error so the pull-to-refresh spinner always stops.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
    }
}
