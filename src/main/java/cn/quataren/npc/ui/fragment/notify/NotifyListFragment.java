/*
 * Paged list of message notifications fetched through the presenter, with pull-to-refresh,
 * load-more, and a StateView for loading, empty and retry screens. The page and filter arguments
 * come from the Bundle built by args, so instances must be created through newInstance or a
 * subclass factory. Each reply appends to mDataSource, which the adapter displays. The page
 * counter moves on only when content arrives. Tapping an unread item posts a read mark, broadcasts
 * two refresh events, and reloads from page 1.
 */
package cn.quataren.npc.ui.fragment.notify;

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
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.event.RefreshLvZhiMsgNotifyUnreadCountEvent;
import cn.quataren.npc.model.event.RefreshMsgNotifyLastEvent;
import cn.quataren.npc.model.notify.MessageNotifyObj;
import cn.quataren.npc.presenter.MessageNotifyPresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.adapter.notify.MessageNotifyListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.view.MessageNotifyView;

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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息通知列表（/getnotify/list，按ptype筛选，每页15条）：下拉刷新、上拉加载，
 * 点击一条标记为已读（/getnotify/detail/{id}）后刷新列表和未读提示。
 */
public class NotifyListFragment extends BaseFragment<MessageNotifyPresenter> implements MessageNotifyView {

    /**
     * Bundle keys that are also sent verbatim as request parameter names.
     */
    protected static final String PTYPE = "ptype";
    protected static final String TYPE = "type";

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    /**
     * The adapter is given this list itself, so clearing or appending here followed by
     * notifyDataSetChanged is how the screen updates.
     */
    private List<MessageNotifyObj.ContentBean> mDataSource = new ArrayList<>();
    private MessageNotifyListAdapter mAdapter;
    /**
     * Next page to request, starting at 1; page 1 also decides whether failures show the full
     * retry screen.
     */
    private int page = 1;

    /**
     * ptype: 1 建议, 2 议案, 3 履职, 4 会议, 5 通知公告
     */
    public static NotifyListFragment newInstance(int ptype) {
        NotifyListFragment fragment = new NotifyListFragment();
        // Subclasses use their own newInstance with fixed arguments; this one takes any ptype with
        // no type filter.
        fragment.setArguments(args(ptype, 0));
        return fragment;
    }

    /**
     * type为0时不按type筛选
     */
    protected static Bundle args(int ptype, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(PTYPE, ptype);
        bundle.putInt(TYPE, type);
        return bundle;
    }

    @Override
    protected MessageNotifyPresenter createPresenter() {
        return new MessageNotifyPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_notify_list;
    }

    @Override
    public void initView(View view) {
        // Injected into flContent here, because this class does not override getStateViewRoot and
        // so the base class injects nothing.
        mStateView = StateView.inject(flContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error);
        mStateView.setEmptyResource(R.layout.view_empty);

        mAdapter = new MessageNotifyListAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.recycler_divider_f4f4f4));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        // Only items whose status is not 1 trigger a request, so tapping an already read row does
        // nothing.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageNotifyObj.ContentBean item = (MessageNotifyObj.ContentBean) adapter.getItem(position);
                // 已读的不再上报
                if (item != null && item.getStatus() != 1) {
                    markRead(item.getId());
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // Load-more requests whatever page the counter holds, which showResult has already
        // advanced past the last page received.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNotifyList();
            }
        });
        // Retry shows the loading screen and restarts from page 1.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                mStateView.showLoading();
                refresh();
            }
        });
        // Initial load: page is still 1, so a failure here replaces the list with the retry
        // screen.
        mStateView.showLoading();
        getNotifyList();
    }

    private void refresh() {
        // Resetting to 1 makes the next reply replace the list instead of appending to it.
        page = 1;
        getNotifyList();
    }

    private void getNotifyList() {
        // Offline: spinners are stopped; only a first-page load shows the retry screen, so a
        // failed load-more keeps the rows already shown.
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            if (page == 1) {
                mStateView.showRetry();
            }
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", 15);
        // getArguments must be non-null, which holds only when the fragment was built through
        // args.
        map.put(PTYPE, getArguments().getInt(PTYPE));
        int type = getArguments().getInt(TYPE);
        // type 0 is left out of the request entirely rather than sent as 0.
        if (type != 0) {
            map.put(TYPE, type);
        }
        // The overridden MessageNotifyView callbacks below are where this fragment handles a list
        // reply.
        mPresenter.getJianyiNotifyList(map);
    }

    private void markRead(int id) {
        // Runs the request on the IO scheduler and delivers the result on the main thread, so the
        // callbacks can touch views and show toasts.
        RetrofitManager.getInstance().getRetrofitInterface().postMessageNotifyYidu(1, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastMsg(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        // Code 1 counts as success: two events let other screens refresh their
                        // unread state, and refresh reloads this list so the item's new status
                        // shows.
                        if (result != null && result.getCode() == 1) {
                            EventBus.getDefault().post(new RefreshLvZhiMsgNotifyUnreadCountEvent());
                            EventBus.getDefault().post(new RefreshMsgNotifyLastEvent());
                            refresh();
                        } else if (result != null) {
                            showToastMsg(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void showResult(MessageNotifyObj messageNotifyObj) {
        finishLoad();
        mStateView.showContent();
        List<MessageNotifyObj.ContentBean> contentList = messageNotifyObj.getContent();
        if (page == 1) {
            mDataSource.clear();
        }
        // A null content list leaves page unchanged, so the next load-more asks for the same page
        // again; an empty but non-null list still advances it.
        if (contentList != null) {
            mDataSource.addAll(contentList);
            page++;
        }
        mAdapter.notifyDataSetChanged();
        // The empty screen is checked after showContent, so it wins when nothing has been loaded
        // at all.
        if (ListUtils.isEmpty(mDataSource)) {
            mStateView.showEmpty();
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // Errors past page 1 keep the loaded rows and only stop the spinners.
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    @Override
    public void onFailure(String error) {
        finishLoad();
        // Handled the same as onError: only a first-page failure swaps in the retry screen.
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    /**
     * The null check covers replies that arrive after onDestroyView, when unbinding has already
     * cleared refreshLayout.
     */
    private void finishLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
