/*
 * Shows a paged list of people for one meeting and sign-in type, both passed in through the
 * newInstance arguments. initView reads the arguments and wires pull-to-refresh, load-more and
 * retry to one request method. That method asks MeetingSigninListPresenter for pages of 15, and
 * the presenter answers through showResult, onError or onFailure. page and isRefresh are shared
 * between the request and handlerFillData. page is the next page to fetch and moves on only after
 * rows arrive, and page == 1 means nothing has loaded yet, which decides whether a failure
 * switches the state view to retry.
 */
package cn.quataren.npc.ui.fragment.meeting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingSignInObj;
import cn.quataren.npc.presenter.MeetingSigninListPresenter;
import cn.quataren.npc.ui.adapter.meeting.MeetingSiginPeopleListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.utils.NetWorkUtils;
import cn.quataren.npc.view.MeetingSigninListView;

import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MettingSigninFragment extends BaseFragment<MeetingSigninListPresenter> implements MeetingSigninListView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private static final String METTINGSIGNIN_TYPE = "type";

    private MeetingSiginPeopleListAdapter mAdapter;
    private List<MeetingSignInObj.ContentBean> mDataSource = new ArrayList<>();
    /**
     * Holds the next page to request. After page 1 loads, it holds 2.
     */
    private int page = 1; //默认页数从1开始
    private int meetSigninType; //会议签到类型
    /**
     * Set true by pull-to-refresh and cleared once the refreshed rows arrive. While it is true,
     * requests ask for page 1 whatever page holds.
     */
    private boolean isRefresh;

    @BindView(R.id.fl_content)
    FrameLayout flContent;

    private int meetingId;

    /**
     * Both values go into the argument bundle, and initView reads them back under the same keys.
     */
    public static MettingSigninFragment newInstance(int type, int meetingId){
        Bundle args = new Bundle();
        args.putInt(METTINGSIGNIN_TYPE,type);
        args.putInt("meeting_id",meetingId);
        MettingSigninFragment fragment = new MettingSigninFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MeetingSigninListPresenter createPresenter() {
        return new MeetingSigninListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_metting_signin;
    }

    @Override
    public View getStateViewRoot() {
        return flContent;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Without arguments, the type and meetingId stay 0 and the request is still sent with
        // those values.
        if(getArguments()!=null) {
            meetSigninType = getArguments().getInt(METTINGSIGNIN_TYPE);
            meetingId = getArguments().getInt("meeting_id");
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new MeetingSiginPeopleListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.recycler_divider_f2f2f2));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                // Refresh requests page 1. isRefresh makes handlerFillData clear the old rows and
                // reset page, but only once new data arrives, so a failed refresh keeps the
                // current list.
                getMettingSigninPeopleList(meetSigninType);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                getMettingSigninPeopleList(meetSigninType);
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                isRefresh = false;
                getMettingSigninPeopleList(meetSigninType);
            }
        });
        // The first load shows the loading state and fetches page 1, because page starts at 1 and
        // isRefresh is false.
        mStateView.showLoading();
        getMettingSigninPeopleList(meetSigninType);
    }

    private void getMettingSigninPeopleList(int meetSigninType) {
        // Offline, only the spinners are stopped. The retry view appears only when nothing has
        // loaded and this is not a pull-to-refresh, so an offline refresh keeps the list on
        // screen.
        if(!NetWorkUtils.isConnected(mActivity)){
            finishLoad();
            if (page == 1&&!isRefresh){
                mStateView.showRetry();
            }
        }else {
            Map<String,Object> map = new HashMap<>();
            // For example, after two pages page is 3, so load-more sends 3 while a refresh sends
            // 1.
            map.put("page",isRefresh ? 1 : page);
            map.put("size",15);
            map.put("sign",meetSigninType);
            map.put("meetingId",meetingId);
            mPresenter.getMettingSigninPeopleList(map);
        }
    }

    @Override
    public void showResult(MeetingSignInObj meetingSignInObj) {
        finishLoad();
        mStateView.showContent();
        final List<MeetingSignInObj.ContentBean> contentList = meetingSignInObj.getContent();
        // A null list shows the empty view only when nothing was loaded before. An empty but
        // non-null list goes through handlerFillData instead.
        if(contentList!=null) {
            handlerFillData(contentList);
        }else{
            if(page == 1){
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // Errors after the first page only stop the spinners. The loaded rows stay and no message
        // is shown.
        if(page == 1){
            mStateView.showRetry();
            showToastMsg(error);
        }
    }

    @Override
    public void onFailure(String failure) {
        finishLoad();
        // Unlike onError, the failure message is shown for every page.
        showToastMsg(failure);
        if (page == 1){
            mStateView.showRetry();
        }
    }


    private void handlerFillData(List<MeetingSignInObj.ContentBean> contentList) {
        // Old rows are cleared here, only after new rows arrived. page is reset to 1 so the
        // increment at the end leaves it at 2.
        if(isRefresh){
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }
        mDataSource.addAll(contentList);
        mAdapter.notifyDataSetChanged();
        // An empty result on an empty list switches to the empty view. Rows from earlier pages
        // keep the list visible.
        if(ListUtils.isEmpty(mDataSource)){
            mStateView.showEmpty();
        }
        page++;
    }


    /**
     * Both finish calls run whichever gesture started the load. The null check covers a layout
     * that is not bound.
     */
    private void finishLoad() {
        if(refreshLayout!=null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }


}
