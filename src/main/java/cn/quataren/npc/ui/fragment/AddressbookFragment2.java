/*
 * Shows the address book as a collapsible tree rooted at the user's own department, with a
 * floating search bar that slides away on scroll. initView registers for EventBus and starts
 * loadAddressData, which asks ContactDataPresenter for data when the network is up. The presenter
 * answers through showResult or onError. showResult flattens every contact into the contacts list
 * used by search, finds the department whose id matches UserManager.getFirstDep(), links parents,
 * builds TreeNode objects and hands them to a TreeViewAdapter. isRefresh tells a pull-to-refresh
 * apart from a full-screen load, and onDestroy undoes the EventBus registration.
 */
package cn.quataren.npc.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.IntentData;
import cn.quataren.npc.event.RefreshEvent;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.presenter.ContactDataPresenter;
import cn.quataren.npc.ui.activity.addressbook.ContactActivity;
import cn.quataren.npc.ui.activity.addressbook.SearchContactActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.ui.fragment.addressbook.viewholder.ContactViewBinder;
import cn.quataren.npc.ui.fragment.addressbook.viewholder.DepartViewBinder;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.view.ContactListView;
import cn.quataren.npc.widget.CommonTopBar;
import cn.quataren.npc.widget.treeview.TreeNode;
import cn.quataren.npc.widget.treeview.TreeViewAdapter;
import cn.quataren.npc.widget.treeview.TreeViewBinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录TAB
 */

public class AddressbookFragment2 extends BaseFragment<ContactDataPresenter> implements ContactListView {

    /**
     * Pixels of scroll in one direction that must add up before the floating bar hides or
     * reappears.
     */
    private static final int SCROLL_DISTANCE = 50;

    @BindView(R.id.view_status_bar_hint)
    View view_status_bar_hint;

    DepartModel resultData;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.ll_fab_search_org_see)
    LinearLayout llFabSearchOrgSee;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;

    /**
     * Search works on whatever contacts holds from the last showResult; before the first result
     * the list is empty.
     */
    @OnClick(R.id.tv_search)
    void onSearchClick() {
        Intent intent = new Intent(getContext(), SearchContactActivity.class);
        // The contacts list itself, not a copy, goes through IntentData rather than as an intent
        // extra.
        IntentData.setSearchData(contacts);
        startActivity(intent);
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.fl_frameLayout)
    FrameLayout flFrameLayout;

    /**
     * The loading, retry and empty states of mStateView are drawn inside this frame.
     */
    @Override
    public View getStateViewRoot() {
        return flFrameLayout;
    }

    @OnClick(R.id.tv_look_by_organ)
    void onSeeByOrganClick() {
        Intent intent = new Intent(mActivity, ContactActivity.class);
        startActivity(intent);
    }

    /**
     * True while a pull-to-refresh is in flight, so loadAddressData leaves the state view alone
     * and the refresh header is the only indicator; finishLoad clears it.
     */
    private boolean isRefresh;

    /**
     * Whether the floating bar is currently shown; the scroll listener uses it to decide which
     * scroll direction to add up.
     */
    private boolean isShow = true;

    /**
     * Scroll distance added up toward the next hide or show; reset to 0 on each toggle.
     */
    private int totalScrollDistance;

    private TreeViewAdapter adapter;

    private List<ContactModel> sourceDateList = new ArrayList<>();

    /**
     * Flat list of every contact from all departments in the last result.
     */
    private List<ContactModel> contacts = new ArrayList<>();

    /**
     * Root nodes given to the adapter; replaced only when a matching department is found.
     */
    private List<TreeNode> nodes = new ArrayList<>();

    @Override
    protected ContactDataPresenter createPresenter() {
        return new ContactDataPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_addressbook2;
    }


    private void initTopBar() {
        commonTop.setBackVisible(View.INVISIBLE);

    }

    /**
     * Gives the spacer the status bar's height so the content below starts under the status bar.
     */
    private void initStatusBar() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = BarUtils.getStatusBarHeight();
        view_status_bar_hint.setLayoutParams(params);

    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // Registered before the first load; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initStatusBar();
        initTopBar();

        initRecyclerView();

        refreshLayout.setEnableLoadMore(false);
        // Setting isRefresh first keeps the full-screen loading and retry views from covering the
        // list during a pull.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                loadAddressData();
            }
        });
        // Retry clears isRefresh so the full-screen loading view is shown again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                isRefresh = false;
                loadAddressData();
            }
        });
        loadAddressData();
    }

    /**
     * A posted RefreshEvent reloads on the main thread with the current isRefresh, normally false,
     * so the loading view appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        loadAddressData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        // Leaves 99dp above the first row; with clipToPadding false, rows scroll into that area
        // instead of being cut off at it.
        recyclerView.setPadding(ConvertUtils.dp2px(0), ConvertUtils.dp2px(99), ConvertUtils.dp2px(0), 0);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisableItem = layoutManager.findFirstVisibleItemPosition();

                // At the top of the list the bar is always shown, whatever distance has been added
                // up.
                if (firstVisableItem == 0) {
                    show();
                    isShow = true;
                } else {
                    // Only scrolling away from the current state counts: down while shown, up
                    // while hidden. For example, while shown, scrolls of 30 and 30 reach 60, which
                    // passes 50, so the bar hides and the total resets.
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

    /**
     * Slides the bar up by its own height over 300 ms.
     */
    public void hide() {
        llFabSearchOrgSee.animate().translationY(-llFabSearchOrgSee.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(300);
    }

    /**
     * Slides the bar back to its resting place over 300 ms.
     */
    public void show() {
        llFabSearchOrgSee.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(300);
    }

    private void loadAddressData() {
        // Offline: the retry view is shown only for a full load. finishLoad ends any pull and
        // clears isRefresh.
        if (!NetworkUtils.isConnected()) {
            if (!isRefresh) {
                mStateView.showRetry();
            }
            finishLoad();
        } else {
            if (!isRefresh) {
                mStateView.showLoading();
            }
            // The result comes back through showResult or onError.
            mPresenter.getAddressBookData(mActivity);
        }

    }

    @Override
    public void showResult(AddressBookObj addressBookObj) {
        llFabSearchOrgSee.setVisibility(View.VISIBLE);
        finishLoad();

        if (isRefresh) {
            isRefresh = false;
        }

        // Keyed by department id as a string, as findDepUsers compares. Each list is appended, so
        // a contact listed under two departments appears twice in contacts.
        Map<String, List<ContactModel>> temps = addressBookObj.getDepuser();
        if (contacts.size() > 0) {
            contacts.clear();
        }
        for (List<ContactModel> temp : temps.values()) {
            contacts.addAll(temp);
        }

        // The state switch is posted to the UI thread.
        if (mStateView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStateView.showContent();
                }
            });
        }
        initDepartContact(addressBookObj);
    }

    @Override
    public void onError(String error) {
        finishLoad();
        // A failed load hides the search bar and shows the empty state, not retry.
        llFabSearchOrgSee.setVisibility(View.GONE);
        mStateView.showEmpty();
    }

    private void initDepartContact(AddressBookObj data) {
        // Each top-level department is searched for the user's own department. When one matches,
        // nodes becomes a single root built from that subtree. If none matches, nodes keeps its
        // earlier contents, an empty list on the first load.
        if (data.getDeps() != null) {
            for (DepartModel departModel : data.getDeps()) {
                findOwnDepartment(departModel);
                if (resultData != null) {
                    //设置所有部门的父部门
                    setDepartParent(resultData);
                    List<DepartModel> departModels = new ArrayList<>();
                    departModels.add(resultData);
                    nodes = createNode(departModels, data);
                }
            }
        }
        // The adapter is created once, with binders for contact and department rows; later results
        // only refresh its nodes.
        if (adapter == null) {
            adapter = new TreeViewAdapter(
                    nodes
                    ,
                    Arrays.asList(new TreeViewBinder[]{new ContactViewBinder(), new DepartViewBinder()})

            );
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(nodes);
        }

        //点击父节点，关闭所有子节点
        adapter.ifCollapseChildWhileCollapseParent(true);
        // The listener is set again on every result.
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                if (!node.isLeaf()) {
                    //点击了部门
                    onToggle(!node.isExpand(), holder);
                }
                node.getHeight();

                // Contact rows are told apart by layout id and open the user's profile with the id
                // and department id as strings. Department rows fall through and return false.
                if (node.getContent().getLayoutId() == R.layout.contact_item) {
                    //点击了成员
                    ContactModel model = (ContactModel) node.getContent();
                    if (model != null) {
                        UserInfoActivity.startActiviy(mActivity, model.getId() + "", model.getDepId() + "");
                    }
                    return true;
                } else if (node.getContent().getLayoutId() == R.layout.depart_item) {
                    //点击了部门
                    DepartModel content = (DepartModel) node.getContent();

                }

                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DepartViewBinder.ViewHolder dirViewHolder = (DepartViewBinder.ViewHolder) holder;
                ImageView ivArrow = dirViewHolder.getIvArrow();

                // Rotates relative to the arrow's current angle, so each expand must be matched by
                // a collapse to return it to its start.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();
            }
        });
    }


    /**
     * Depth-first search against UserManager.getFirstDep(). A match stops the descent below it,
     * but sibling branches are still searched, so a later match overwrites resultData.
     */
    private void findOwnDepartment(DepartModel data) {
        if (data.getId() != UserManager.getFirstDep()) {
            if (data.getChildren() != null) {
                for (DepartModel departModel : data.getChildren()) {
                    findOwnDepartment(departModel);
                }
            }
        } else {
            resultData = data;
        }
    }

    /**
     * Sets each child's parent recursively down the whole subtree. The root's own parent is not
     * touched.
     */
    private void setDepartParent(DepartModel data) {
        List<DepartModel> departs = data.getChildren();
        if (departs != null) {
            for (DepartModel departModel : departs) {
                departModel.setDepartParent(data);
                setDepartParent(departModel);
            }
        }
    }

    /**
     * Each department becomes a node whose contacts are added as children first, then its
     * sub-departments. Every call expands the nodes it returns, and the caller collapses the
     * nested ones it receives. For A containing B containing C, only A ends up expanded.
     */
    private List<TreeNode> createNode(List<DepartModel> departs, AddressBookObj data) {
        List<TreeNode> nodes = new ArrayList<>();
        for (DepartModel depart : departs) {
            //显示部门树状目录使用的
            TreeNode node = new TreeNode<>(depart);
            if (!node.isExpand()) {
                node.toggle();
            }
            nodes.add(node);


            //添加部门下的成员
            List<ContactModel> contacts = findDepUsers(depart, data);
            depart.setContacts(contacts);
            if (contacts != null) {

                for (ContactModel contact : contacts) {
                    contact.setParent(depart);
                    TreeNode contactTreeNode = new TreeNode<>(contact);
                    node.addChild(contactTreeNode);
                }
            }
            if (depart.getChildren() != null && depart.getChildren().size() > 0) {
                for (TreeNode item : createNode(depart.getChildren(), data)) {
                    if (item.isExpand()) {
                        item.toggle();
                    }
                    node.addChild(item);
                }
            }
        }
        return nodes;
    }

    /**
     * Linear scan comparing the department id's string form with each map key; returns null when
     * no key matches.
     */
    private List<ContactModel> findDepUsers(DepartModel depart, AddressBookObj data) {
        List<ContactModel> result = null;
        Map<String, List<ContactModel>> contacts = data.getDepuser();
        for (String key : contacts.keySet()) {
            if (String.valueOf(depart.getId()).equals(key)) {
                result = contacts.get(key);
                break;
            }
        }
        return result;
    }


    /**
     * Clears isRefresh and stops the refresh header; the view can be null if it is no longer
     * bound.
     */
    private void finishLoad() {
        isRefresh = false;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
