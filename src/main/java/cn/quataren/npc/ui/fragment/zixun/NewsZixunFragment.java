/*
 * Shows a paged news list with a swiping banner header, both loaded through NewsZixunPresenter,
 * with pull-to-refresh, load-more and a retry/empty state view. initView registers for EventBus,
 * prepares the banner header, wires the adapter and listeners, and then calls getNewsList.
 * getNewsList sends the list request and, on the first page, a banner request too. List results
 * come back through showResult into handlerFillData, which appends to or replaces mResultList and
 * advances page. Banner results come through showLunBoResult into addHeaderBannerView. Refresh
 * paths reset page to 1 before requesting, so getNewsList always sends page as it stands.
 */
package cn.quataren.npc.ui.fragment.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.quataren.npc.R;
import cn.quataren.npc.event.RefreshEvent;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.presenter.NewsZixunPresenter;
import cn.quataren.npc.ui.activity.CommonWebViewWithShareActivity;
import cn.quataren.npc.ui.activity.WaiLianWebActivity;
import cn.quataren.npc.ui.adapter.zixun.NewsZxListAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.ListUtils;
import cn.quataren.npc.utils.glide.GlideUtils;
import cn.quataren.npc.view.NewsZixunView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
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

public class NewsZixunFragment extends BaseFragment<NewsZixunPresenter> implements NewsZixunView {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * Set when the next list response must replace rows instead of being appended; cleared in
     * handlerFillData.
     */
    private boolean isRefresh;
    private List<NewsModel.ContentBean> mResultList = new ArrayList<>();

    private NewsZxListAdapter mAdapter;
    /**
     * Page sent by the next list request; it stays 1 until a response is applied, and while it is
     * 1 the banner is fetched as well.
     */
    private int page = 1;
    /**
     * Built once in initBanner and re-added as the adapter header whenever banner data arrives.
     */
    private View headerView;
    private BGABanner banner;

    public static NewsZixunFragment newInstance() {
        NewsZixunFragment fragment = new NewsZixunFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NewsZixunPresenter createPresenter() {
        return new NewsZixunPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_news_zixun;
    }

    @Override
    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // onCreate registers too, so this guard avoids registering twice; it also re-registers
        // when a new view is built after onDestroyView unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before any banner result arrives, since addHeaderBannerView uses banner and
        // headerView.
        initBanner();

        mAdapter = new NewsZxListAdapter(mResultList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recycler_divider_f2f2f2));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    NewsModel.ContentBean contentBean = (NewsModel.ContentBean) adapter.getItem(position);
                    if (contentBean != null) {
                        String url;
                        boolean isCache = false;
                        // Items without an outside link open an in-app preview page built from the
                        // item id; items with one open that link in WaiLianWebActivity.
                        if (TextUtils.isEmpty(contentBean.getOutUrl())) {
                            url = "https://portal.example/news/preview/" + contentBean.getId();
                            CommonWebViewWithShareActivity.startActivity(mActivity, url,contentBean.getTitle(), isCache,"",contentBean.getId());
                        } else {
                            url = contentBean.getOutUrl();
                           startActivity(new Intent(mActivity, WaiLianWebActivity.class).putExtra("wailian_web_url", url));
                        }

                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                // Resetting page here makes the request ask for page 1, and it also makes
                // getNewsList fetch the banner again.
                page = 1;
                getNewsList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If nothing has loaded yet, page is still 1, so a load-more is treated as a
                // refresh and its rows replace the list instead of being added after it.
                isRefresh = page == 1;
                getNewsList();
            }
        });
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry requests the same page again; on page 1 its data replaces the list.
                isRefresh = page == 1;
                getNewsList();
            }
        });
        mStateView.showLoading();
        getNewsList();
    }

    private void initBanner() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xinwen_zixun_header_banner, null);
        banner = headerView.findViewById(R.id.headerBanner);

        // banner height keeps a 375:200 aspect ratio of the screen width
        int width = ScreenUtils.getScreenWidth();
        // Example: a 1080-pixel-wide screen gives 1080 * 200 / 375 = 576 pixels, and integer
        // division drops any fraction. The -1 width is MATCH_PARENT.
        int height = width * 200 / 375;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, height);
        banner.setLayoutParams(params);
    }

    public void getNewsList() {
        if (!NetworkUtils.isConnected()) {
            finishLoad();
            // Offline, the retry view covers the list only while page 1 is pending; for later
            // pages the spinners just stop.
            if (page == 1) {
                mStateView.showRetry();
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            // page is sent as is, for example 3 after two responses have been applied.
            map.put("page", page);
            map.put("size", 15);
            map.put("status", 100);
            map.put("type", 0);
            mPresenter.getNewsList(map);

            // The banner is refetched only with page 1, so load-more never redraws the header.
            if (page == 1) {
                Map<String, Object> lunBoMap = new HashMap<>();
                mPresenter.getNewsLunBo(lunBoMap);
            }
        }
    }

    @Override
    public void showResult(NewsModel newsModel) {
        finishLoad();
        mStateView.showContent();
        List<NewsModel.ContentBean> newsList = newsModel.getContent();
        // A null content list shows the empty view only on the first page; later pages keep the
        // rows already shown.
        if (newsList != null) {
            handlerFillData(newsList);
        } else {
            if (page == 1) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // On later pages the loaded rows stay and only the spinners stop; onFailure also toasts
        // the message.
        if (page == 1) {
            mStateView.showRetry();
        }

    }

    @Override
    public void onFailure(String failure) {
        finishLoad();
        showToastMsg(failure);
        if (page == 1) {
            mStateView.showRetry();
        }
    }

    @Override
    public void showLunBoResult(List<NewsModel.ContentBean> result) {
        // Headers are cleared first so repeated banner results never stack a second header, and an
        // empty or null result leaves the list with no banner.
        mAdapter.removeAllHeaderView();
        if (result != null && result.size() > 0) {
            addHeaderBannerView(result);
        }
    }

    private void handlerFillData(List<NewsModel.ContentBean> result) {
        if (isRefresh) {
            // Example: a refresh response applied when page is 4 clears the rows and sets page to
            // 1, and the increment below leaves it at 2.
            mResultList.clear();
            page = 1;
            isRefresh = false;
        }
        mResultList.addAll(result);
        mAdapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(mResultList)) {
            mStateView.showEmpty();
        }
        // This runs even for an empty response, so page still moves on.
        page++;
    }

    private void finishLoad() {

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void addHeaderBannerView(List<NewsModel.ContentBean> banners) {

        // Kept final so the click delegate can look up the tapped item by its index.
        final List<NewsModel.ContentBean> models = banners;
        List<String> imgs = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (NewsModel.ContentBean model : banners) {
            if (model.getFocusPic2() != null) {
                imgs.add(model.getFocusPic2());
            } else {
                // An empty string keeps imgs the same length and order as models, so banner
                // position i still maps to models.get(i) on click.
                imgs.add("");
            }
            titles.add(model.getTitle());
        }
        banner.setData(imgs, titles);
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner bgaBanner, ImageView imageView, String s, int i) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Loads slide image s through GlideUtils with a placeholder drawable; FIT_XY
                // stretches it to the banner's fixed-ratio box.
                GlideUtils.loadImage(getActivity(), imageView, s, R.drawable.zw_zx_placeholder);
            }
        });

        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner bgaBanner, ImageView imageView, String s, int i) {
                NewsModel.ContentBean model = models.get(i);
                if (model != null) {
                    String url;
                    boolean isCache = false;
                    // Banner taps open both kinds of link in CommonWebViewWithShareActivity, and
                    // only outside links set isCache to true, whereas list taps send outside links
                    // to WaiLianWebActivity.
                    if (TextUtils.isEmpty(model.getOutUrl())) {
                        url = "https://portal.example/news/preview/" + model.getId();
                    } else {
                        url = model.getOutUrl();
                        isCache = true;
                    }
                    CommonWebViewWithShareActivity.startActivity(mActivity, url,model.getTitle(), isCache,"",model.getId());
                }
            }
        });
        mAdapter.notifyDataSetChanged();
        // The same headerView instance is added each time; showLunBoResult removes it beforehand.
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate or initView, so events stop arriving while the
        // fragment has no view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // The event resets page, so it refetches page 1 and the banner, and the list result
        // replaces the rows when it lands.
        isRefresh = true;
        page = 1;
        getNewsList();
    }


}
