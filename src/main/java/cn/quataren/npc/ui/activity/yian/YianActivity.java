/*
 * Shows a paged list of YianObj.ContentBean items whose request, filters and buttons depend on the
 * user type passed in the launching intent. initView reads the title and user type, sets up the
 * title bar and the list, then shows the loading state and requests page 1 through the presenter.
 * The presenter answers through showResult, onError or onFailure, each of which stops the refresh
 * and load-more animations and updates the state view. The fields page, isRefresh, status and
 * unionType are shared by every path. Pull-to-refresh, filter results from YianFilterActivity and
 * EventBus refresh events all reset page to 1 and set isRefresh, so the next successful result
 * replaces the list instead of adding to it.
 */
package cn.quataren.npc.ui.activity.yian;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.event.YianListRefreshEvent;
import cn.quataren.npc.model.yian.YianObj;
import cn.quataren.npc.presenter.YianListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.yian.YianListAdapter;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.YianListView;

import com.blankj.utilcode.util.ConvertUtils;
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

public class YianActivity extends BaseActivity<YianListPresenter> implements YianListView {

    /**
     * Request codes for YianFilterActivity, one for each user type that can filter: 3, 4, 5 and 2,
     * in that order. onActivityResult uses them to decide which extras to read back.
     */
    private static final int FILTER_STATUS_REQUEST_CODE_DAIBIAO = 1;
    private static final int FILTER_STATUS_REQUEST_CODE_DAIBIAO_UNIT = 2;
    private static final int FILTER_STATUS_REQUEST_CODE_NOPIBAN_NODAIBIAO = 3;
    private static final int FILTER_STATUS_REQUEST_CODE_CHENGBAN = 4;
    private static final String TITLE = "title";
    private static final String USERTYPE = "user_type";
    private String title;
    /**
     * The same list instance is handed to YianListAdapter, so it is cleared and appended in place
     * and the adapter is then notified. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<YianObj.ContentBean> mDataSource = new ArrayList<>();
    /**
     * The next page to request, counted from 1. handlerFillData increments it after each
     * successful page, so after page 1 loads it holds 2.
     */
    private int page = 1;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_operate)
    TextView tvOperate;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    /**
     * A value of -1 means no filter has been chosen, and getYianListData then adds no parameter
     * for it.
     */
    private int status = -1;
    private int unionType = -1;
    private int userType = -1;

    /**
     * When true, the next successful result clears mDataSource before appending. It also keeps the
     * retry view hidden when a refresh happens while offline.
     */
    private boolean isRefresh;

    private BaseQuickAdapter mAdapter;

    /**
     * mType becomes userType, which picks the request, the filter request code and whether the add
     * button shows. If the extra is missing, userType is -1; getYianListData then sends no request
     * and the filter button does nothing.
     */
    public static void startActivity(Context context, int mType, String title) {
        context.startActivity(new Intent(context, YianActivity.class)
                .putExtra(TITLE, title)
                .putExtra(USERTYPE, mType));
    }

    @Override
    protected YianListPresenter createPresenter() {
        return new YianListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_yian;
    }

    @Override
    public void setRootView() {
        // Points the base class's rootView at the content frame.
        rootView = flContent;
    }

    @Override
    public void initView() {
        super.initView();
        if (getIntent() != null) {
            title = getIntent().getStringExtra(TITLE);
            userType = getIntent().getIntExtra(USERTYPE, -1);
        }
        initTitleBar();
        initRecyclerView();
    }

    private void initTitleBar() {
        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YianActivity.this.finish();
            }
        });

        // Only user types 3 and 4 get the add button. For every other type the add view is GONE,
        // and tvOperate gets new RelativeLayout params that align it to the parent's right edge,
        // centered with 5dp side padding.
        if (userType == 3 || userType == 4) {
            tvAdd.setVisibility(View.VISIBLE);
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, YianAddActivity.class));
                }
            });
        } else {
            tvAdd.setVisibility(View.GONE);
            //重新适配布局
            RelativeLayout.LayoutParams tvOperateParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            tvOperateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvOperate.setLayoutParams(tvOperateParams);
            tvOperate.setPadding(ConvertUtils.dp2px(5), 0, ConvertUtils.dp2px(5), 0);
            tvOperate.setGravity(Gravity.CENTER);
        }

        tvOperate.setText("筛选");
        tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each user type that can filter opens YianFilterActivity with its own request
                // code and passes the current status. Type 3 also passes unionType. Any other user
                // type ignores the click.
                switch (userType) {
                    case 3:
                        Intent yianIntent = new Intent(mContext, YianFilterActivity.class);
                        yianIntent.putExtra("yian_userType", userType);
                        yianIntent.putExtra("yian_status", status);
                        yianIntent.putExtra("yian_uniontype", unionType);
                        startActivityForResult(yianIntent, FILTER_STATUS_REQUEST_CODE_DAIBIAO);
                        break;
                    case 4:
                        Intent yianIntent2 = new Intent(mContext, YianFilterActivity.class);
                        yianIntent2.putExtra("yian_userType", userType);
                        yianIntent2.putExtra("yian_status", status);
                        startActivityForResult(yianIntent2, FILTER_STATUS_REQUEST_CODE_DAIBIAO_UNIT);
                        break;
                    case 5:
                        Intent yianIntent3 = new Intent(mContext, YianFilterActivity.class);
                        yianIntent3.putExtra("yian_userType", userType);
                        yianIntent3.putExtra("yian_status", status);
                        startActivityForResult(yianIntent3, FILTER_STATUS_REQUEST_CODE_NOPIBAN_NODAIBIAO);
                        break;
                    case 2:
                        Intent yianIntent4 = new Intent(mContext, YianFilterActivity.class);
                        yianIntent4.putExtra("yian_userType", userType);
                        yianIntent4.putExtra("yian_status", status);
                        startActivityForResult(yianIntent4, FILTER_STATUS_REQUEST_CODE_CHENGBAN);
                        break;
                }
            }
        });
    }

    private void initRecyclerView() {
        mAdapter = new YianListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.recycler_divider_f4f4f4));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item from getItem is null-checked before its id is used to open the detail
                // screen.
                YianObj.ContentBean model = (YianObj.ContentBean) adapter.getItem(position);
                if (model != null) {
                    YianDetailActivity.startActivity(mContext, model.getId(), "议案详情", "");
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starts again at page 1 and marks a refresh, so the result replaces the list.
                isRefresh = true;
                page = 1;
                getYianListData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // isRefresh stays true only if a refresh is still pending on page 1; otherwise the
                // loaded page is appended. For example, after a refresh succeeds, page is 2 and
                // isRefresh is already false, so it stays false.
                isRefresh = isRefresh && page == 1;
                getYianListData();
            }
        });

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // When the first page is retried, the list is emptied here directly, so isRefresh
                // is false and the result is simply appended to the empty list.
                isRefresh = false;
                if (page == 1) {
                    mDataSource.clear();
                    mAdapter.notifyDataSetChanged();
                }
                getYianListData();
            }
        });

        // The first load runs once from initView, with the loading view showing until a result
        // arrives.
        mStateView.showLoading();
        getYianListData();
    }


    private void getYianListData() {
        // While offline, the spinners stop. The retry view appears only for the first page and
        // only when this is not a pull-to-refresh, so a failed refresh or load-more keeps the
        // current list on screen.
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            if (page == 1 && !isRefresh) {
                mStateView.showRetry();
            }
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // The page size is fixed at 15 items.
        map.put("size", 15);

        switch (userType) {

            case 4:
            case 5:
                // For types 4 and 5, status -1 sends finished=false and status 1 sends
                // finished=true. Any other status sends no finished key. Both types use the same
                // presenter call.
                if (status == -1) {
                    map.put("finished", false);
                } else if (status == 1) {
                    //已完成
                    map.put("finished", true);
                }

                mPresenter.getMyYianNoDaibiaoNoChengbanList(map);
                break;

            case 3:
                // For type 3, unionType 1 becomes major=true and 2 becomes major=false. Status is
                // passed through unchanged when it is set, and unset values add nothing.
                if (unionType != -1) {
                    if (unionType == 1) {
                        //主办
                        map.put("major", true);
                    } else if (unionType == 2) {
                        //协办
                        map.put("major", false);
                    }
                }

                if (status != -1) {
                    map.put("status", status);
                }

                mPresenter.getDaibiaoYianList(map);
                break;

            case 2:
                //未办理
                if (status == -1) {
                    map.put("finished", false);
                } else if (status == 1) {
                    //已办理
                    map.put("finished", true);
                }
                // Type 2 uses the same finished mapping as types 4 and 5 but a different presenter
                // call.
                mPresenter.yianChengbanHandleList(map);
                break;
        }
    }

    @Override
    public void showResult(YianObj yianObj) {
        // The content view is shown before filling. If the content list is null, the empty view is
        // shown only on page 1, and page is not advanced.
        finishLoad();
        mStateView.showContent();

        List<YianObj.ContentBean> contentList = yianObj.getContent();

        if (null != contentList) {
            handlerFillData(contentList);
        } else {
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        // An error shows a toast and the retry view only on page 1. On a later page, only the
        // spinner stops.
        finishLoad();
        if (page == 1) {
            mStateView.showRetry();
            showToastMsg(error);
        }
    }

    @Override
    public void onFailure(String failure) {
        finishLoad();
        // Unlike onError, a failure always shows its toast, whatever the page.
        showToastMsg(failure);
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    private void handlerFillData(List<YianObj.ContentBean> contentList) {
        // Applies a pending refresh by dropping the old items and resetting page to 1, so the
        // increment below leaves page at 2.
        if (isRefresh) {
            mDataSource.clear();
            page = 1;
            isRefresh = false;
        }

        mDataSource.addAll(contentList);
        mAdapter.notifyDataSetChanged();

        // The empty view appears when the combined list is empty, for example when page 1 returns
        // no items.
        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }

        // page advances even when the returned list was empty.
        page++;
    }

    private void finishLoad() {
        // Guards against refreshLayout being null before calling into it.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // Both animations are finished, whichever one was running.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen or a missing result leaves the filters and the list unchanged.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }

        switch (requestCode) {
            // Only type 3's request code reads unionType back. Every case stores status and then
            // reloads from page 1 as a refresh.
            case FILTER_STATUS_REQUEST_CODE_DAIBIAO:
                status = data.getIntExtra("yian_status", -1);
                unionType = data.getIntExtra("yian_uniontype", -1);
                isRefresh = true;
                page = 1;
                getYianListData();
                break;

            case FILTER_STATUS_REQUEST_CODE_DAIBIAO_UNIT:
                status = data.getIntExtra("yian_status", -1);

                isRefresh = true;
                page = 1;
                getYianListData();
                break;

            case FILTER_STATUS_REQUEST_CODE_NOPIBAN_NODAIBIAO:
                status = data.getIntExtra("yian_status", -1);
                isRefresh = true;
                page = 1;
                getYianListData();
                break;

            case FILTER_STATUS_REQUEST_CODE_CHENGBAN:
                status = data.getIntExtra("yian_status", -1);
                isRefresh = true;
                page = 1;
                getYianListData();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the activity receiving
        // refresh events for its whole lifetime. EventBus keeps registered subscribers, so this
        // pairing must stay intact.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread when a YianListRefreshEvent is posted and reloads the list from page
     * 1 as a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJianyiListRefreshEvent(YianListRefreshEvent event) {
        isRefresh = true;
        page = 1;
        getYianListData();
    }

}
