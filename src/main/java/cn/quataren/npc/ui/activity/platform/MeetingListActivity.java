/*
 * Lets the user pick a meeting from a paged list that QingJiaMeetingListPresenter fetches, and
 * hands the choice back to the screen that started this one. Each request carries the current page
 * and a size of 15. Pull-to-refresh resets the page to 1, and load-more asks for the current page.
 * A non-empty response replaces the rows on page 1 or appends to them otherwise, then advances the
 * page. Tapping a row puts its name and id on the launching intent and finishes with result code
 * 2.
 */
package cn.quataren.npc.ui.activity.platform;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingListObj;
import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.presenter.QingJiaMeetingListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.lvzhi.MeetingListAdapter;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.QingJiaMeetingListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 *会议
 *
 */

public class MeetingListActivity extends BaseActivity<QingJiaMeetingListPresenter> implements OnLoadMoreListener, OnRefreshListener,QingJiaMeetingListView {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private int page = 1;
    private MeetingListAdapter mAdapter;
    /**
     * The intent that started this screen is reused as the result, so any extras the caller put in
     * go back together with name and id.
     */
    private Intent intent;

    @Override
    protected QingJiaMeetingListPresenter createPresenter() {
        return new QingJiaMeetingListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meeting_list;
    }

    @Override
    public void initView() {
        super.initView();
        intent = getIntent();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        initRec();
        requestData();
    }

    private void initRec() {
        mAdapter = new MeetingListAdapter(R.layout.meeting_list_layout, null);
        RecyclerViewConfigUtils.config(MeetingListActivity.this, recyclerView, mAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object object) {
                MeetingModel contentBean = (MeetingModel) object;
                if (contentBean != null) {
                    intent.putExtra("name", contentBean.getName());
                    intent.putExtra("id", contentBean.getId());
                    // Result code 2 is used instead of RESULT_OK, so the caller has to check for
                    // 2.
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
        mPresenter.getQingJiaMeetingList(map);
    }


    @Override
    public void showResult(MeetingListObj obj) {
        finishLoading();
        // A null object, null content or empty list changes nothing, and the page stays the same.
        // Example: page is 1 and 15 meetings arrive, so the rows are replaced and page becomes 2.
        if (obj != null && obj.content != null && obj.content.size() > 0) {
            if (page == 1) {
                mAdapter.setNewData(obj.content);
            } else {
                mAdapter.addData(obj.content);
            }
            page++;
        }
    }

    @Override
    public void onError(String error) {
        finishLoading();
    }

    /**
     * onError and onFailure only stop the indicators. No error view is shown and the page counter
     * is unchanged.
     */
    @Override
    public void onFailure(String failure) {
        finishLoading();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reset comes before the request so that the response takes the replace branch.
        page = 1;
        requestData();
    }


    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
