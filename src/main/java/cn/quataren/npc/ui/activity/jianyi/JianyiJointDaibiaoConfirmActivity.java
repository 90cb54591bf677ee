/*
 * Shows the approval status of each joint signer for one suggestion, grouped into two rows. The
 * suggestion id comes from the launching intent. getLianmingConfirmStatusList sends it through
 * RetrofitManager and handles the reply on the main thread. dealData then splits the records by
 * status code, and handlerFillData puts the groups into the adapter. Pull-to-refresh and the retry
 * page both set isRefresh and call the same request, so their results replace the rows instead of
 * adding to them.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.jianyi.SuggestJointStatusObj;
import cn.quataren.npc.model.jianyi.SuggestLianmingConfirmObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.jianyi.JointDaibiaoConfirmSuggestStatusListAdapter;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.utils.NetWorkUtils;

import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description：跟踪问效-联明件委员审批状态
 */

public class JianyiJointDaibiaoConfirmActivity extends BaseActivity {


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.fl_content)
    FrameLayout flContent;
    /**
     * Rows handed to the adapter at construction; handlerFillData changes this list in place and
     * then notifies the adapter.
     */
    private List<SuggestLianmingConfirmObj> mDataSource = new ArrayList<SuggestLianmingConfirmObj>();
    private JointDaibiaoConfirmSuggestStatusListAdapter mAdapter;
    /**
     * Read from the "suggest_id" extra and left at 0 when the intent or extra is absent; 0 only
     * triggers a toast, and the request is still sent with it.
     */
    private int suggestId;
    /**
     * 是否是刷新，还是加载更多
     */
    private boolean isRefresh;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_joint_daibiao_confirm;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the list request goes straight through RetrofitManager in
        // getLianmingConfirmStatusList.
        return null;
    }


    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            suggestId = intent.getIntExtra("suggest_id", 0);
        }
        if (suggestId == 0) {
            showToastMsg(R.string.params_init_error);
        }
        // The overlay is attached to flContent and switches between the loading, network-error
        // (retry) and empty layouts over the list.
        mStateView = StateView.inject(flContent);
        if (null != mStateView) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        mAdapter = new JointDaibiaoConfirmSuggestStatusListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Set before each refresh and retry so handlerFillData clears old rows first;
                // nothing sets it back to false, so only the first automatic load appends.
                isRefresh = true;
                getLianmingConfirmStatusList();
            }
        });
        // Only pull-to-refresh is offered; the request carries no page parameters.
        refreshLayout.setEnableLoadMore(false);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                isRefresh = true;
                getLianmingConfirmStatusList();
            }
        });
        // The first load shows the loading layout while isRefresh is still false.
        mStateView.showLoading();
        getLianmingConfirmStatusList();
    }

    /**
     * 跟踪问效-联明件委员或处室审批状态列表
     */
    private void getLianmingConfirmStatusList() {
        // When offline, the refresh animation is stopped and the retry layout is shown without
        // sending a request.
        if (!NetWorkUtils.isConnected(mContext)) {
            finishLoad();
            mStateView.showRetry();
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("suggestId", suggestId);
            Observable<BaseResult<List<SuggestJointStatusObj>>> request =
                    RetrofitManager.getInstance().getRetrofitInterface().liangmingDaibiaoConfirmStatusList(map);
            // The call runs on an IO thread and its callbacks run on the main thread, because they
            // update views.
            request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<List<SuggestJointStatusObj>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed request the refresh stops, the retry layout is shown and
                            // the exception message is toasted.
                            finishLoad();
                            mStateView.showRetry();
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }

                        }

                        @Override
                        public void onNext(BaseResult<List<SuggestJointStatusObj>> listBaseResult) {
                            finishLoad();
                            // Content is shown before the code is checked, so a reply whose code
                            // is not 1 keeps the current rows and only toasts the server message.
                            mStateView.showContent();
                            if (listBaseResult != null) {
                                // A code of 1 means success; a success reply with null data leaves
                                // the list unchanged.
                                if (listBaseResult.getCode() == 1) {
                                    List<SuggestJointStatusObj> data = listBaseResult.getData();
                                    if (data != null) {
                                        handlerFillData(data);
                                    }
                                } else {
                                    showToastMsg(listBaseResult.getMessage());
                                }

                            }
                        }
                    });
        }
    }

    /**
     * Fills the list from a successful response. Rows are cleared first only when the call came
     * from pull-to-refresh or retry; the first load appends.
     */
    private void handlerFillData(List<SuggestJointStatusObj> data) {
        if (isRefresh) {
            mDataSource.clear();
        }
        mDataSource.addAll(dealData(data));

        mAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
    }

    /**
     * Splits records by status: code 200 goes to the group tagged 1 and every other code to the
     * group tagged 0. Both groups are added even when empty, so the result always has two rows.
     * Input order is kept within each group. For example, codes 200, 100, 200 give (1, [first,
     * third]) then (0, [second]).
     */
    private List<SuggestLianmingConfirmObj> dealData(List<SuggestJointStatusObj> data) {
        List<SuggestLianmingConfirmObj> list=new ArrayList<>();
        List<SuggestJointStatusObj> oklist=new ArrayList<>();
        List<SuggestJointStatusObj> nolist=new ArrayList<>();
        for (SuggestJointStatusObj temp:data
             ) {
            if(temp.getSuggestConstants().getCode()==200){
                oklist.add(temp);
            }else{
                nolist.add(temp);
            }
        }
        list.add(new SuggestLianmingConfirmObj(1, oklist));
        list.add(new SuggestLianmingConfirmObj(0,nolist));
        return list;
    }

    /**
     * Stops both the refresh and load-more indicators; it is called on the offline, error and
     * success paths.
     */
    private void finishLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

}
