/*
 * Shows the user's list of identities (sites) and switches the active one. initView sets up the
 * list and loads it with userSiteList. Tapping an entry whose site name differs from the stored
 * current site calls changeUserSite. On success the chosen site becomes the stored user's current
 * site, a stored address-book entry is removed, a RefreshEvent is posted, and the screen returns
 * RESULT_OK and closes. mDataSource is the list the adapter renders, so each load replaces its
 * contents in place.
 */
package cn.quataren.npc.ui.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.event.RefreshEvent;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.ChangeUserAdapter;
import cn.quataren.npc.utils.SpUtils;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 切换身份
 */

public class ChangeUserActivity extends BaseActivity {


    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ChangeUserAdapter mAdapter;
    /**
     * Shared with mAdapter from initView onward; it is cleared and refilled rather than
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<UserBean.SiteBean> mDataSource = new ArrayList<>();
    UserBean.SiteBean selectSiteBean;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_user;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }


    @Override
    public void initView() {
        super.initView();
        mAdapter = new ChangeUserAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The entry is read from the adapter's own data, which is mDataSource.
                UserBean.SiteBean siteBean = (UserBean.SiteBean) adapter.getData().get(position);
                if (siteBean != null) {
                    UserBean userBean = UserManager.getUserBean();
                    if (userBean != null && userBean.getSiteDto() != null) {
                        // Identities are matched by site name only. Tapping the current one sends
                        // nothing, and so does any tap while no user or current site is stored.
                        if (!userBean.getSiteDto().getSiteName().equals(siteBean.getSiteName())) { //切换身份、选中条目不一致时，切换选中身份

                            changeUserSite(siteBean);
                        }
                    }

                }
            }
        });

        // The list is fetched once, when the view is set up.
        getUserSiteList();
    }


    /**
     * 获取用户身份列表
     */
    private void getUserSiteList() {
        // When offline, no progress is shown and the list stays empty.
        if (NetworkUtils.isConnected()) {
            showProgress("正在获取数据");
            Observable<BaseResult<List<UserBean.SiteBean>>> siteListObservable = RetrofitManager.getInstance()
                    .getRetrofitInterface()
                    .userSiteList(1);
            siteListObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<List<UserBean.SiteBean>>>() {
                        // Progress is hidden in onNext and onError instead of here.
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult<List<UserBean.SiteBean>> result) {
                            hideProgress();
                            // A result with any code other than 1 leaves the list as it was and
                            // shows no message.
                            if (result != null && result.getCode() == 1) {
                                List<UserBean.SiteBean> list = result.getData();
                                // Clear then addAll, followed by a full refresh, replaces every
                                // row with the server's list.
                                mDataSource.clear();
                                mDataSource.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }



    /**
     * 切换用户身份
     */
    private void changeUserSite(final UserBean.SiteBean bean) {
        if (NetworkUtils.isConnected()) {
            Map<String, Object> map = new HashMap<>();
            // The site's sendParam is the only field put in the request.
            map.put("sendParam", bean.getSendParam());
            showProgress("正在切换...");
            Observable<BaseResult> changeSiteObservable = RetrofitManager.getInstance()
                    .getRetrofitInterface()
                    .changeUserSite(map);
            changeSiteObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult result) {
                            hideProgress();
                            if (result != null && result.getCode() == 1) {
                                UserBean userBean = UserManager.getUserBean();
                                if (userBean != null) {
                                    // The tapped bean is marked selected, stored as the user's
                                    // current site and saved through UserManager, so later name
                                    // comparisons in onItemClick compare against it.
                                    bean.setSelect(true);
                                    userBean.setSiteDto(bean);
                                    UserManager.saveUserInfo(userBean);
                                    // The stored addressbook_uuid entry is dropped after the
                                    // switch, and a RefreshEvent goes to EventBus subscribers.
                                    SpUtils.remove(mContext, "addressbook_uuid");
                                    Log.e("'xk", "---切换身份成功-----getUserType:   " + UserManager.getUserType());
                                    EventBus.getDefault().post(new RefreshEvent());
                                }
                                // These lines run for any code-1 result, even when no user is
                                // stored and nothing was saved. RESULT_OK tells a caller that
                                // started this screen for a result that the switch went through.
                                mAdapter.notifyDataSetChanged();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
        }
    }

}
