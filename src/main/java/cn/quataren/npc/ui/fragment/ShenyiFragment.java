/*
 * Shows a paged list of ShenyiFayanModel items whose source depends on the int passed to
 * newInstance. initView reads that value, hooks up pull-to-refresh, load-more and the retry
 * button, then requests page one. ShenyiFayanListPresenter answers through showResult or onError.
 * The page counter is shared state: refresh resets it to 1 and each non-null result advances it. A
 * ShenyiEvent posted on EventBus while the view exists also reloads from page one.
 */
package cn.quataren.npc.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.event.ShenyiEvent;
import cn.quataren.npc.model.shenyi.ShenyiFayanModel;
import cn.quataren.npc.presenter.ShenyiFayanListPresenter;
import cn.quataren.npc.ui.activity.platform.ShenyiFayanDetailActivity;
import cn.quataren.npc.ui.adapter.lvzhi.ShenyiFayanListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.CommonListView;

import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShenyiFragment extends BaseFragment<ShenyiFayanListPresenter> implements OnLoadMoreListener, OnRefreshListener
        , CommonListView<ShenyiFayanModel> {

    /**
     * Argument key for the type value that initView reads into state.
     */
    private static final String TAG = "tags";
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Selects the request made in requestData and is passed on to the detail screen.
     */
    private int state;
    private ShenyiFayanListAdapter mAdapter;

    public static ShenyiFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(TAG, type);
        ShenyiFragment fragment = new ShenyiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.fl_content)
    FrameLayout mFlContent;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Override
    protected ShenyiFayanListPresenter createPresenter() {
        return new ShenyiFayanListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_shenyi;
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        registerEventBus(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt(TAG);
        }

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                refresh();
            }
        });

        mStateView.showLoading();
        initRec();
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShenyiEvent event) {
        refresh();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        // States 1 and 100 use the same list call, with 1 adding status=1 as a filter. State 0
        // uses the wait-audit list. Any other value sends no request.
        if (state == 1 || state == 100) {
            if (state == 1)
                map.put("status", 1);
            map.put("page", page);
            map.put("size", 15);
            mPresenter.shenyiFayanList(map);
        } else if (state == 0) {
            map.put("page", page);
            map.put("size", 15);
            mPresenter.shenyiFayanWaitAuditList(map);
        }
    }

    private void initRec() {
        mAdapter = new ShenyiFayanListAdapter(R.layout.shenyifayan_item_layout, null);
        // Tapping an item opens its detail screen with the item's id and the same state value.
        RecyclerViewConfigUtils.config(mActivity, recyclerView, mAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object item) {
                ShenyiFayanModel contentBean = (ShenyiFayanModel) item;
                if (contentBean != null) {
                    ShenyiFayanDetailActivity.startActivity(getActivity(), contentBean.getId(), state);

                }
            }
        });
    }

    @Override
    public void showResult(List<ShenyiFayanModel> obj) {

        mStateView.showContent();
        finishRefreshAndLoadMore();

        // A null list changes nothing, not even page. Example: the first load sets page 1's data
        // and page becomes 2; a load-more then asks for page 2, appends it, and page becomes 3; a
        // refresh sets page back to 1, and the next result replaces the list.
        if (obj != null) {
            if (page == 1) {
                mAdapter.setNewData(obj);
                // An empty first page swaps the content for the empty view.
                if (obj.size() == 0)
                    mStateView.showEmpty();
            } else {
                mAdapter.addData(obj);
            }
            page++;
        }
    }

    @Override
    public void onError(String error) {
        finishRefreshAndLoadMore();
        // Any failure, on the first page or a later one, shows the retry view, whose button
        // reloads from page one.
        mStateView.showRetry();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    private void refresh() {
        page = 1;
        requestData();
    }

    private void finishRefreshAndLoadMore() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus(this);
    }
}
