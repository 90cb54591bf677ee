/*
 * Shows the address book: it loads every department's contacts through ContactDataPresenter, then
 * lists only those whose department id matches UserManager.getDepId(), sorted by pinyin initial.
 * The presenter calls back into showResult or onError. Those callbacks fill the shared contacts
 * and sourceDateList lists and drive the StateView, the refresh layout and the side index bar. The
 * recycler view, its adapter and the listeners are set up in initView before the first load,
 * because the callbacks use the adapter. The search activity receives the full contacts list
 * through IntentData. A scroll listener slides the floating search bar away and back.
 */
package cn.quataren.npc.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.IntentData;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.presenter.ContactDataPresenter;
import cn.quataren.npc.ui.activity.addressbook.ContactActivity;
import cn.quataren.npc.ui.activity.addressbook.SearchContactActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.ui.adapter.addressbook.AddressBookAdapter;
import cn.quataren.npc.ui.adapter.addressbook.StickAddressBookHeaderAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.view.ContactListView;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.StickyHeaderDecoration;
import cn.quataren.npc.widget.pinyin.PinyinComparator;
import cn.quataren.npc.widget.pinyin.PinyinUtils;
import cn.quataren.npc.widget.pinyin.SideBar;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * description:通讯录
 */

public class AddressbookFragment extends BaseFragment<ContactDataPresenter> implements ContactListView {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fl_frameLayout)
    FrameLayout flFrameLayout;
    @BindView(R.id.ll_fab_search_org_see)
    LinearLayout llFabSearchOrgSee;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.view_status_bar_hint)
    View view_status_bar_hint;
    /**
     * Created in initRecyclerView and bound to sourceDateList; the side bar listener checks it for
     * null because letters can be touched before setup.
     */
    private AddressBookAdapter adapter;
    /**
     * The adapter's own backing list, so it is only cleared and refilled in place, never replaced,
     * or the adapter would keep showing the old list.
     */
    private List<ContactModel> sourceDateList = new ArrayList<>();
    /**
     * True only while a pull-to-refresh is running, so loadAddressData skips the full-screen
     * loading and retry views and the refresh header is the only progress shown; reset in
     * showResult.
     */
    private boolean isRefresh;
    /**
     * Pixels of scroll in one direction needed before the floating search bar toggles.
     */
    private static final int SCROLL_DISTANCE = 50;
    /**
     * Sums dy only while scrolling toward the opposite state, and is reset to 0 each time the bar
     * toggles.
     */
    private int totalScrollDistance;
    /**
     * Whether the floating search bar is currently slid into view.
     */
    private boolean isShow = true;

    @Override
    protected ContactDataPresenter createPresenter() {
        return new ContactDataPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_addressbook;
    }

    /**
     * 搜索
     */
    @OnClick(R.id.tv_search)
    void onSearchClick() {
        Intent intent = new Intent(getContext(), SearchContactActivity.class);
        // Hands over the full list from every department, not only the filtered rows shown here;
        // it is empty until the first successful load.
        IntentData.setSearchData(contacts);
        startActivity(intent);
    }

    /**
     * 按部门查看
     */
    @OnClick(R.id.ll_fab_search_org_see)
    void onSeeByOrganClick(){
        Intent intent = new Intent(mActivity, ContactActivity.class);
        startActivity(intent);
    }

    private void initTopBar() { //标题栏
        commonTop.setBackVisible(View.INVISIBLE);
    }

    @Override
    public View getStateViewRoot() {
        return flFrameLayout;
    }

    private void initStatusBar() {
        //动态设置status-bar状态栏的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The status bar height is in pixels, so the placeholder view is exactly as tall as the
        // system bar.
        layoutParams.height = BarUtils.getStatusBarHeight();
        view_status_bar_hint.setLayoutParams(layoutParams);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        //动态设置状态栏的高度
        initStatusBar();
        initTopBar();
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null && !TextUtils.isEmpty(s)) {
                    // Only the first character of the touched letter is used; the -1 check below
                    // covers letters with no matching row.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            // An offset of 0 puts the first row of that letter at the very top of
                            // the list instead of only scrolling it into view.
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            }
        });
        // Must run before the first loadAddressData call, because showResult and onError both call
        // methods on adapter.
        initRecyclerView();
        //设置是否可以加载更多
        refreshLayout.setEnableLoadMore(false);
        //设置下拉刷新监听事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh header already shows progress, so the state view is left alone.
                isRefresh = true;
                loadAddressData();
            }
        });

        //错误空数据重试监听
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry comes from the state view itself, so it shows the full loading view again.
                isRefresh = false;
                loadAddressData();
            }
        });

        //申请网络数据
        loadAddressData();

    }

    private void initRecyclerView() {

        //RecyclerView基本设置
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加adapter
        recyclerView.setAdapter(adapter = new AddressBookAdapter(sourceDateList));
        //添加设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //创建并设置悬浮头部Adapter
        StickAddressBookHeaderAdapter  stickAddressBookHeaderAdapter = new StickAddressBookHeaderAdapter(getActivity(), adapter);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(stickAddressBookHeaderAdapter);
        decoration.setIncludeHeader(false);
        recyclerView.addItemDecoration(decoration);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(adapter != null){
                    ContactModel contactModel = (ContactModel) adapter.getItem(position);
                    if(contactModel != null){
                        // Both ids are turned into strings by concatenation with an empty string.
                        UserInfoActivity.startActiviy(getContext(), contactModel.getId()+"", contactModel.getDepId()+"");
                    }
                }
            }
        });
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        // Leaves 88dp at the top of the list; with clipToPadding off, rows still draw into that
        // space as they scroll.
        recyclerView.setPadding(0, ConvertUtils.dp2px(88),0,0);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisableItem = linearLayoutManager.findFirstVisibleItemPosition();
                // At the top of the list the bar is always forced visible, whatever the
                // accumulated distance.
                if(firstVisableItem == 0){
                    show();
                    isShow = true;
                }else{
                    // Only movement toward a toggle is counted: downward while shown, upward while
                    // hidden. Scrolling back the other way does not cancel it. Example: dy of 20,
                    // 20 and 20 while shown gives 60, which is over 50, so the bar hides and the
                    // total goes back to 0.
                    if ((dy > 0 && isShow) || (dy < 0 && !isShow)) {
                        totalScrollDistance += dy;
                    }
                    if (totalScrollDistance > SCROLL_DISTANCE && isShow) {
                        hide();
                        isShow = false;
                        totalScrollDistance = 0;
                    } else if (totalScrollDistance < -SCROLL_DISTANCE && !isShow) {
                        show();
                        isShow = true;
                        totalScrollDistance = 0;
                    }
                }
            }
        });
    }

    public void hide() {
        // Slides the bar up by its own measured height over 300 ms; the view keeps its layout slot
        // and only its drawing moves.
        llFabSearchOrgSee.animate().translationY(-llFabSearchOrgSee.getHeight())
                .setInterpolator(new LinearInterpolator()).setDuration(300);
    }

    public void show() {
        llFabSearchOrgSee.animate().translationY(0)
                .setInterpolator(new LinearInterpolator()).setDuration(300);
    }

    private void loadAddressData() {

        // With no connection the request is never sent, but the refresh header is still closed so
        // it does not spin forever.
        if (!NetworkUtils.isConnected()) {
            if (!isRefresh) {
                mStateView.showRetry();
            }
            //结束刷新
            finishLoad();

        } else {
            // A first load or a retry shows the full loading view; a pull-to-refresh keeps the
            // current list on screen.
            if (!isRefresh) {
                mStateView.showLoading();
            }
            //拉取通讯录数据
            mPresenter.getAddressBookData(mActivity);
        }

    }

    @Override
    public void showResult(AddressBookObj addressBookObj) {
        sideBar.setVisibility(View.VISIBLE);
        llFabSearchOrgSee.setVisibility(View.VISIBLE);
        //结束加载
        finishLoad();
        if (isRefresh) {
            isRefresh = false;
        }
        // The map is keyed by department; its values are flattened into contacts after the old
        // entries are cleared, so a reload does not duplicate rows.
        Map<String, List<ContactModel>> temps = addressBookObj.getDepuser();
        if(contacts.size() > 0){
            contacts.clear();
        }
        for(List<ContactModel> temp: temps.values()){
            contacts.addAll(temp);
        }

        // Only contacts in the department returned by UserManager.getDepId() go to the visible
        // list; the rest stay in contacts for search.
        int depId = UserManager.getDepId();
        List<ContactModel> contactModelList = new ArrayList<>();
        for(ContactModel model: contacts){
            if( model.getDepId() == depId ){
                contactModelList.add(model);
            }
        }
        // If no contact matches, filledData returns null and setAdapter leaves the previously
        // shown rows as they are.
        setAdapter(contactModelList);

        if(mStateView != null){
            // Posted to the UI thread, so it may run after the list update that setAdapter posts.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStateView.showContent();
                }
            });
        }
    }

    /**
     * 所有部门的联系人
     */
    private List<ContactModel> contacts = new ArrayList<>();

    @Override
    public void onError(String msg) {
        finishLoad();
        sideBar.setVisibility(View.GONE);
        llFabSearchOrgSee.setVisibility(View.GONE);
        // Clears the shown rows so the empty view does not sit on top of stale data; the contacts
        // list used for search is left as it is.
        if (sourceDateList != null && sourceDateList.size() > 0) {
            sourceDateList.clear();
        }
        adapter.notifyDataSetChanged();
        mStateView.showEmpty();
    }

    private void setAdapter(List<ContactModel> contacts) {

        // filledData returns copies carrying sort letters, or null for an empty input.
        List<ContactModel> modelList = filledData(contacts);
        if (modelList != null && modelList.size() > 0) {

            // 根据a-z进行排序源数据
            Collections.sort(modelList, PinyinComparator.getInstance());

            /**
             *修改UI在主线程中进行
             */
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //清除数据
                    sourceDateList.clear();
                    // Fills the adapter's list in place on the UI thread; the sort has already run
                    // on the calling thread.
                    sourceDateList.addAll(modelList);

                    //更新UI
                    adapter.notifyDataSetChanged();

                }
            });

        }

    }

    /**
     * 为列表填充数据，并设置侧边栏的首字母索引
     */
    private List<ContactModel> filledData(List<ContactModel> lists) {
        List<ContactModel> mSortList;

        // Null or empty input yields null, and the side bar index is then not updated.
        if (lists != null && lists.size() > 0) {

            mSortList = new ArrayList<>();

            ArrayList<String> indexString = new ArrayList<>();

            for (ContactModel contactModel : lists) {
                // Each row is a new ContactModel with selected fields copied, so the sort letter
                // is set only on the copy and the presenter's objects stay unchanged.
                ContactModel sortModel = new ContactModel();

                //对id,头像，用户名等信息进行赋值
                sortModel.setId(contactModel.getId());
                sortModel.setHeadImage(contactModel.getHeadImage());
                // All whitespace is removed from the name before the pinyin lookup. Example: "A B"
                // becomes "AB", with initial "A".
                sortModel.setUserName(contactModel.getUserName().replaceAll("\\s*", ""));
                sortModel.setDuty(contactModel.getDuty());
                sortModel.setRelation(contactModel.getRelation());
                sortModel.setPhone(contactModel.getPhone());
                sortModel.setDepId(contactModel.getDepId());

                //1、汉字转换成拼音
                String pinYin = PinyinUtils.getPingYin(sortModel.getUserName());
                //2、获取拼音首字母，并转换成大写
                String sortString = pinYin.substring(0, 1).toUpperCase();

                //3、判断字符串是否为A-Z开头
                if (sortString.matches("[A-Z]")) {
                    //是当前的首字母
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    //不是当前的首字母就设置为#
                    //既其他类型均设置为#
                    sortString = "#";
                    // Any initial outside A-Z, such as a digit or symbol, is grouped under "#".
                    sortModel.setSortLetters(sortString);
                }

                //首字母集合（指定位置）
                if (!indexString.contains(sortString)) {
                    // Each initial is added once, in the order first seen; it is sorted below
                    // before going to the side bar.
                    indexString.add(sortString);
                }
                mSortList.add(sortModel);
            }

            /**
             * 通过Collections.sort()的方法将所有首字母进行排序
             */

            //首字母排序
            Collections.sort(indexString, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {

                    // Puts "#" after every letter. Example: comparing "#" with "C" takes the
                    // second branch, returns 1, and "#" ends up last.
                    if (o1.equals("@") || o2.equals("#")) {
                        //#排在A-Z最后面
                        return -1;
                    } else if (o1.equals("#") || o2.equals("@")) {
                        //#排在A-Z最后面
                        return 1;
                    } else {
                        // Two plain letters compare alphabetically, so the side bar reads A, B, C
                        // and so on, followed by "#".
                        return o1.compareTo(o2);
                    }

                }
            });

            /**
             * 设置侧边栏的首字母集合
             */
            sideBar.setIndexText(indexString);
        } else {
            //Source是空值
            mSortList = null;

        }

        // The list is returned unsorted; setAdapter sorts the rows with PinyinComparator.
        return mSortList;
    }

    private void finishLoad() {
        // Null-checked because a load can finish after the views are no longer bound.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
