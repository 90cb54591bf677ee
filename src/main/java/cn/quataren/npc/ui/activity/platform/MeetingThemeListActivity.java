/*
 * Lets the user pick a theme of one meeting from a paged list that MeetingThemeListPresenter
 * fetches. The meeting id is read once from the meetingId intent extra and sent with page and a
 * size of 15 on every request. A non-empty list replaces the rows when page is 1 and is appended
 * otherwise, and only then does the page advance. Refresh resets the page to 1. A tapped theme's
 * name and id go back as name_theme and id_theme on the launching intent, with result code 2.
 */
package cn.quataren.npc.ui.activity.platform;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingThemeModel;
import cn.quataren.npc.presenter.MeetingThemeListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.lvzhi.MeetingThemeListAdapter;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.CommonListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *会议主题
 *
 */

public class MeetingThemeListActivity extends BaseActivity<MeetingThemeListPresenter> implements OnLoadMoreListener, OnRefreshListener,CommonListView<MeetingThemeModel> {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private int page = 1;
    private MeetingThemeListAdapter mAdapter;
    private Intent intent;
    /**
     * Stays 0 when there is no intent and becomes -1 when the intent has no meetingId extra.
     * Either value is still sent with each request.
     */
    private int meetingId;

    @Override
    protected MeetingThemeListPresenter createPresenter() {
        return new MeetingThemeListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meeting_theme_list;
    }

    @Override
    public void initView() {
        super.initView();
        intent = getIntent();
        if (intent != null) {
            meetingId = intent.getIntExtra("meetingId", -1);
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        initRec();
        requestData();
    }

    private void initRec() {
        // The rows reuse the meeting_list_layout item layout.
        mAdapter = new MeetingThemeListAdapter(R.layout.meeting_list_layout, null);
        RecyclerViewConfigUtils.config(MeetingThemeListActivity.this, recyclerView, mAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object object) {
                MeetingThemeModel contentBean = (MeetingThemeModel) object;
                if (contentBean != null) {
                    // Extras go onto the caller's own intent, so whatever it passed in, meetingId
                    // included, is returned along with the chosen theme.
                    intent.putExtra("name_theme", contentBean.getName());
                    intent.putExtra("id_theme", contentBean.getId());
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", 15);
        map.put("meetingId", meetingId);
        mPresenter.meetingThemeList(map);
    }


    @Override
    public void onError(String error) {
        finishLoading();
    }

    @Override
    public void showResult(List<MeetingThemeModel> obj) {
        finishLoading();
        // Example: page is 1 and 15 themes arrive, so the rows are replaced and page becomes 2. A
        // null or empty list leaves the rows and the page unchanged.
        if (obj != null && obj.size() > 0) {
            if (page == 1) {
                mAdapter.setNewData(obj);
            } else {
                mAdapter.addData(obj);
            }
            page++;
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting before the request makes the response replace the rows instead of being
        // appended.
        page = 1;
        requestData();
    }


    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
