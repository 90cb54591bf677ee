/*
 * Shows a paged list of suggestions whose source and filters depend on a user type passed in
 * through startActivity. initView reads the title and type, sets up the title bar and a StateView
 * over the content frame. initRecyclerView then wires pull-to-refresh, load-more and retry, and
 * fires the first request. getSuggestListData builds a query map per type and hands it to the
 * presenter, which calls back showResult, onError or onFailure. The shared fields page and
 * isRefresh tie these steps together, and filter results from onActivityResult, like a
 * JianyiListRefreshEvent, reload from page 1.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.event.JianyiListRefreshEvent;
import cn.quataren.npc.model.jianyi.SuggestObj;
import cn.quataren.npc.presenter.JianyiListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.jianyi.SuggestListAdapter;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.JianyiListView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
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

public class JianyiActivity extends BaseActivity<JianyiListPresenter> implements JianyiListView {

    /**
     * Intent extra keys shared by startActivity and initView; when the type extra is absent,
     * userType falls back to -1.
     */
    private static final String TITLE = "title";
    private static final String USERTYPE = "user_type";
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_operate)
    TextView tvOperate;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter mAdapter;
    /*信息列表*/
    private List<SuggestObj.ContentBean> mDataSource = new ArrayList<>();
    /**
     * True while the pending request is a pull-to-refresh, filter or event reload; handlerFillData
     * uses it to clear the list before adding the new rows, then sets it back to false.
     */
    private boolean isRefresh;
    /**
     * Next page number to request; it starts at 1 and handlerFillData advances it after each
     * non-null result. The retry and empty-view checks treat page == 1 as nothing loaded yet.
     */
    private int page = 1;
    private String title;
    /*领衔联名*/
    private int unionType = -1;
    /*建议状态*/
    private int suggestConstants = -1;
    /*建议重点*/
    private int keyPointFlag = -1;

    /**
     * Chooses both the presenter call and the filter request code; only 1 to 4 are handled, so any
     * other value, including the -1 default, opens no filter screen and sends no list request.
     */
    private int userType = -1;
    /**
     * Request codes pair user types with filter results: type 1 uses 3, type 2 uses 4, type 3 uses
     * 1 and type 4 uses 2, and onActivityResult reads back the extras for each code.
     */
    private static final int FILTER_STATUS_REQUEST_CODE_DAIBIAO = 1;/*代表筛选*/
    private static final int FILTER_STATUS_REQUEST_CODE_DAIBIAO_UNIT = 2;/*代表团筛选*/
    private static final int FILTER_STATUS_REQUEST_CODE_PIBAN = 3;/*批办*/
    private static final int FILTER_STATUS_REQUEST_CODE_CHENGBAN = 4;/*承办*/

    /**
     * mType is stored under USERTYPE and decides which list and which filters the new screen uses;
     * title is shown in the title bar.
     */
    public static void startActivity(Context context, int mType, String title) {
        Intent intent = new Intent(context, JianyiActivity.class);
        context.startActivity(intent.putExtra(TITLE, title).putExtra(USERTYPE, mType));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi;
    }

    @Override
    protected JianyiListPresenter createPresenter() {
        return new JianyiListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        if (getIntent() != null) {
            title = getIntent().getStringExtra(TITLE);
            userType = getIntent().getIntExtra(USERTYPE, -1);
        }
        initTitleBar();
        // The StateView covers flContent with loading, retry and empty layouts, which the load
        // callbacks switch between.
        mStateView = StateView.inject(flContent);
        if (mStateView != null) {
            mStateView.setLoadingResource(R.layout.page_loading);
            mStateView.setRetryResource(R.layout.page_net_error);
            mStateView.setEmptyResource(R.layout.view_empty);
        }
        // Must run after the StateView setup, since initRecyclerView registers the retry listener
        // on mStateView and shows its loading view.
        initRecyclerView();
    }

    /**
     * 用户类型为 2 时不显示新增，筛选按钮靠右
     */
    private void initTitleBar() {
        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (userType == 2) {
            tvAdd.setVisibility(View.GONE);
            // New params replace whatever the layout file set, so in this case only the right-edge
            // rule, these sizes and the padding below apply.
            RelativeLayout.LayoutParams tvOperateParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tvOperateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvOperate.setLayoutParams(tvOperateParams);
            tvOperate.setPadding(ConvertUtils.dp2px(5), 0, ConvertUtils.dp2px(5), 0);
            tvOperate.setGravity(Gravity.CENTER);
        } else {
            tvAdd.setVisibility(View.VISIBLE);
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, JianyiAddActivity.class));
                }
            });
        }
        tvOperate.setText("筛选");
        // Each handled type opens the same filter screen with the current filter values, and only
        // type 3 also passes unionType; the request code tells onActivityResult which extras to
        // read back.
        tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (userType) {
                    case 1:
                        Intent intent = new Intent(mContext, JianyiFilterActivity.class);
                        intent.putExtra("jianyi_shaixuan", userType);
                        intent.putExtra("jy_suggestconstants", suggestConstants);
                        intent.putExtra("jy_keypoint_flag", keyPointFlag);
                        startActivityForResult(intent, FILTER_STATUS_REQUEST_CODE_PIBAN);
                        break;
                    case 2:
                        Intent tuanIntent = new Intent(mContext, JianyiFilterActivity.class);
                        tuanIntent.putExtra("jianyi_shaixuan", userType);
                        tuanIntent.putExtra("jy_suggestconstants", suggestConstants);
                        tuanIntent.putExtra("jy_keypoint_flag", keyPointFlag);
                        startActivityForResult(tuanIntent, FILTER_STATUS_REQUEST_CODE_CHENGBAN);
                        break;
                    case 3:
                        Intent daiIntent = new Intent(mContext, JianyiFilterActivity.class);
                        daiIntent.putExtra("jianyi_shaixuan", userType);
                        daiIntent.putExtra("jy_suggestconstants", suggestConstants);
                        daiIntent.putExtra("jy_keypoint_flag", keyPointFlag);
                        daiIntent.putExtra("uniontype", unionType);
                        startActivityForResult(daiIntent, FILTER_STATUS_REQUEST_CODE_DAIBIAO);
                        break;
                    case 4:
                        Intent tuanMemberIntent = new Intent(mContext, JianyiFilterActivity.class);
                        tuanMemberIntent.putExtra("jianyi_shaixuan", userType);
                        tuanMemberIntent.putExtra("jy_suggestconstants", suggestConstants);
                        tuanMemberIntent.putExtra("jy_keypoint_flag", keyPointFlag);
                        startActivityForResult(tuanMemberIntent, FILTER_STATUS_REQUEST_CODE_DAIBIAO_UNIT);
                        break;
                }
            }
        });
    }

    private void initRecyclerView() {
        // The adapter is built from mDataSource, and later code changes that list and then calls
        // notifyDataSetChanged rather than giving the adapter new data.
        mAdapter = new SuggestListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.recycler_divider_f4f4f4));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row is passed to the detail screen; a null item is ignored.
                SuggestObj.ContentBean model = (SuggestObj.ContentBean) adapter.getItem(position);
                if (model != null) {
                    JianyiDetailActivity.startActivity(mContext, model, "建议详情", "");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh asks for page 1 without resetting page; handlerFillData resets
                // it only when data arrives, so a failed refresh keeps the loaded rows and the
                // page counter.
                isRefresh = true;
                getSuggestListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests the current value of page, which handlerFillData has already
                // moved past the last loaded page.
                isRefresh = false;
                getSuggestListData();
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry is shown only while page is 1, so the old rows are cleared and page 1
                // fills the empty list.
                mDataSource.clear();
                mAdapter.notifyDataSetChanged();
                // isRefresh stays false so that, if the connection is still down,
                // getSuggestListData shows the retry view again instead of only stopping the
                // spinner.
                isRefresh = false;
                getSuggestListData();
            }
        });
        // The loading view stays until a presenter callback replaces it or the offline check shows
        // retry.
        mStateView.showLoading();
        getSuggestListData();/*初次加载数据*/
    }

    /**
     * 建议列表
     */
    private void getSuggestListData() {
        // Offline, the spinners are stopped, and the retry view replaces the list only on a first
        // load; a refresh or load-more keeps the rows already shown.
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            if (page == 1 && !isRefresh) {
                mStateView.showRetry();
            }
        } else {
            // A refresh always asks for page 1, otherwise the next page; for example, after pages
            // 1 and 2 have loaded, page is 3, so load-more sends 3 while pull-to-refresh sends 1.
            int requestPage = isRefresh ? 1 : page;
            switch (userType) {
                case 1:
                    // All types ask for 15 rows; types 1 and 2 send the status filter as
                    // statusType, while types 3 and 4 send it as status.
                    Map<String, Object> pibanMap = new HashMap<>();
                    pibanMap.put("page", requestPage);
                    pibanMap.put("size", 15);
                    pibanMap.put("statusType", suggestConstants);
                    pibanMap.put("importantType", keyPointFlag);
                    mPresenter.getPibanSuggestList(pibanMap);
                    break;
                case 2:
                    Map<String, Object> chengbanMap = new HashMap<>();
                    chengbanMap.put("page", requestPage);
                    chengbanMap.put("size", 15);
                    chengbanMap.put("statusType", suggestConstants);
                    chengbanMap.put("importantType", keyPointFlag);
                    mPresenter.getChengbanSuggestList(chengbanMap);
                    break;
                case 3:
                    Map<String, Object> daibiaoMap = new HashMap<>();
                    daibiaoMap.put("page", requestPage);
                    daibiaoMap.put("size", 15);
                    daibiaoMap.put("unionType", unionType);
                    daibiaoMap.put("importantType", keyPointFlag);
                    daibiaoMap.put("status", suggestConstants);
                    mPresenter.getDaibiaoSuggestList(daibiaoMap);
                    break;
                case 4:
                    Map<String, Object> daibiaoUnitMap = new HashMap<>();
                    daibiaoUnitMap.put("page", requestPage);
                    daibiaoUnitMap.put("size", 15);
                    // Type 4 always sends unionType -1 rather than the stored value; the filter
                    // screen opened for this type is not given unionType either.
                    daibiaoUnitMap.put("unionType", -1);
                    daibiaoUnitMap.put("status", suggestConstants);
                    daibiaoUnitMap.put("importantType", keyPointFlag);
                    mPresenter.getDaibiaoTuanSuggestList(daibiaoUnitMap);
                    break;
            }
        }
    }

    @Override
    public void showResult(SuggestObj suggestObj) {
        // The content view is shown before the data is checked, so a null content list on page 1
        // switches straight to the empty view. A null list on a later page leaves the rows and
        // page unchanged.
        finishLoad();
        mStateView.showContent();
        List<SuggestObj.ContentBean> contentList = suggestObj.getContent();
        if (contentList != null) {
            handlerFillData(contentList);
        } else {
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        // On a later page an error only stops the spinner, with no message; on the first page the
        // retry view and the message are both shown.
        finishLoad();
        if (page == 1) {
            mStateView.showRetry();
            showToastMsg(error);
        }
    }

    @Override
    public void onFailure(String failure) {
        // Unlike onError, the failure message is always shown, while the retry view still appears
        // only on the first page.
        finishLoad();
        showToastMsg(failure);
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    /**
     * Example: page is 3 when a refresh returns 15 rows, so the list is cleared, page is set to 1,
     * the rows are added and page ends at 2. A load-more returning 15 rows at page 3 appends them
     * and page becomes 4. If nothing is loaded afterwards, the empty view is shown, and page is
     * still advanced.
     */
    private void handlerFillData(List<SuggestObj.ContentBean> contentList) {
        if (isRefresh) {
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }
        mDataSource.addAll(contentList);
        mAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
        page++;
    }

    /**
     * Both are finished because this runs after any completed request, whether it started from
     * pull-to-refresh, load-more or neither.
     */
    private void finishLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data keeps the current filters and list.
        if (resultCode == RESULT_OK && data != null) {
            // Each branch stores the returned filters, with only the representative filter
            // carrying unionType, then reloads from page 1. The list is replaced only when the
            // result arrives, and because page is 1, an error on this reload shows the retry view.
            switch (requestCode) {
                case FILTER_STATUS_REQUEST_CODE_DAIBIAO:/*代表*/
                    unionType = data.getIntExtra("uniontype", -1);
                    suggestConstants = data.getIntExtra("jy_suggestconstants", -1);
                    keyPointFlag = data.getIntExtra("jy_keypoint_flag", -1);
                    LogUtils.d("--11--代表 选择的筛选值: 领衔/联名unionType:" + unionType + "  状态suggestConstants:" + suggestConstants + "  重点/非重点keyPointFlag:" + keyPointFlag);
                    isRefresh = true;
                    page = 1;
                    getSuggestListData();
                    break;
                case FILTER_STATUS_REQUEST_CODE_DAIBIAO_UNIT:/*代表团*/
                    suggestConstants = data.getIntExtra("jy_suggestconstants", -1);
                    keyPointFlag = data.getIntExtra("jy_keypoint_flag", -1);
                    LogUtils.d("--11--代表 选择的筛选值:   状态suggestConstants:" + suggestConstants + "  重点/非重点keyPointFlag:" + keyPointFlag);
                    isRefresh = true;
                    page = 1;
                    getSuggestListData();
                    break;
                case FILTER_STATUS_REQUEST_CODE_PIBAN:/*批办*/
                    suggestConstants = data.getIntExtra("jy_suggestconstants", -1);
                    keyPointFlag = data.getIntExtra("jy_keypoint_flag", -1);
                    LogUtils.d("--11--批办单位 选择的筛选值: 状态suggestConstants:" + suggestConstants + "  重点/非重点keyPointFlag:" + keyPointFlag);
                    isRefresh = true;
                    page = 1;
                    getSuggestListData();
                    break;
                case FILTER_STATUS_REQUEST_CODE_CHENGBAN:/*承办*/
                    suggestConstants = data.getIntExtra("jy_suggestconstants", -1);
                    keyPointFlag = data.getIntExtra("jy_keypoint_flag", -1);
                    LogUtils.d("--11--承办单位 选择的筛选值: 状态suggestConstants:" + suggestConstants + "  重点/非重点keyPointFlag:" + keyPointFlag);
                    isRefresh = true;
                    page = 1;
                    getSuggestListData();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life and paired with unregister in onDestroy, so
        // onJianyiListRefreshEvent can run even while another screen is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新本页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJianyiListRefreshEvent(JianyiListRefreshEvent event) {
        // Reloads from page 1 on the main thread; as with a filter change, the old rows stay until
        // the new result replaces them.
        isRefresh = true;
        page = 1;
        getSuggestListData();
    }
}
