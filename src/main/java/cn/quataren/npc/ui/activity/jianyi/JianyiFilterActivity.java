/*
 * Shows the filter options for a suggestion list and returns the user's choices to the calling
 * screen. initView reads the current selections from the launching intent. It then fills one
 * adapter-backed list of filter groups by userType: built locally for types 1 and 2, fetched from
 * the server for 3 and 4. Each group checks the item whose code equals the current selection, and
 * adapter callbacks overwrite the selection fields as the user taps. Tapping the title-bar action
 * packs the selections into the result intent and finishes.
 */
package cn.quataren.npc.ui.activity.jianyi;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.jianyi.ShaixuanObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.jianyi.JianyiShaixuanAdapter;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JianyiFilterActivity extends BaseActivity {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The adapter holds this same list object, so groups are always replaced by clearing and
     * refilling it and then calling notifyDataSetChanged, never by assigning a new list.
     */
    private JianyiShaixuanAdapter mAdapter;
    private List<ShaixuanObj> mDataSource = new ArrayList<>();
    /**
     * Only set by the server request; kept so onDestroy can cancel it.
     */
    private Subscription filterSubscription;

    @Override
    protected void onDestroy() {
        // Unsubscribing stops onNext and onError from touching views or showing toasts after the
        // activity is destroyed.
        if (filterSubscription != null && !filterSubscription.isUnsubscribed()) {
            filterSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the single network call is made directly from this activity.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_jianyi_filter;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    private int userType = -1;// 决定显示哪组筛选条件：1 批办，2 承办，3、4 从服务端获取（3 时追加领衔/联名）
    private int unionType;// 领衔状态：0-领衔 1-联名
    private int suggestConstants;// 状态：0 待批办 1 已批办 2 待接受 4 待答复 6 已答复 8 已反馈
    /**
     * Selected key-point code; the local groups use -1 for all, 1 for key point and 0 for not key
     * point.
     */
    private int keyPointFlag;
    /**
     * Only written by the adapter's year callback.
     */
    private int yearFlag;

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("jianyi_shaixuan")) {
                // Each extra is read only when present, so an absent one leaves its field at the
                // initializer. Example: with no uniontype extra, unionType stays 0, which
                // pre-checks 领衔 (code 0) for type 3.
                userType = getIntent().getIntExtra("jianyi_shaixuan", -1);
            }
            if (intent.hasExtra("uniontype")) {
                unionType = getIntent().getIntExtra("uniontype", -1);
            }
            if (intent.hasExtra("jy_suggestconstants")) {
                suggestConstants = getIntent().getIntExtra("jy_suggestconstants", -1);
            }
            if (intent.hasExtra("jy_keypoint_flag")) {
                keyPointFlag = getIntent().getIntExtra("jy_keypoint_flag", -1);
            }
        }

        super.initView();
        initTitleBar();

        mAdapter = new JianyiShaixuanAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // Callbacks only record the tapped code; nothing is sent back until the title-bar action
        // is pressed, so leaving any other way returns none of these values.
        mAdapter.setOnFilterClickListener(new JianyiShaixuanAdapter.OnFilterClickListener() {
            @Override
            public void onFilterYearClick(int flag) {
                yearFlag = flag;
            }

            @Override
            public void onFilterStatusClick(int flag) {
                suggestConstants = flag;
            }

            @Override
            public void onFilterKeyPointClick(int flag) {
                keyPointFlag = flag;
            }

            @Override
            public void onFilterLxOrLMClick(int flag) {
                unionType = flag;
            }
        });

        // Types 1 and 2 build their groups synchronously, and the builders check items against the
        // fields set above. Types 3 and 4 fill the list later when the request returns. Any other
        // value leaves the list empty.
        switch (userType) {
            case 1:
                List<ShaixuanObj> pibanFiters = getPibanFilterData();
                mDataSource.clear();
                mDataSource.addAll(pibanFiters);
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                List<ShaixuanObj> chengbanFiters = getChengbanFilterData();
                mDataSource.clear();
                mDataSource.addAll(chengbanFiters);
                mAdapter.notifyDataSetChanged();
                break;
            case 3:
                // Argument 1 adds the 领衔/联名 group to the response; 2 shows only the server's
                // groups.
                getDaibiaoFilterData(1);
                break;
            case 4:
                getDaibiaoFilterData(2);
                break;
            default:
                break;
        }

    }

    private void initTitleBar() {
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same extra keys initView reads, so the caller can send these values
                // back on the next open to have them pre-checked.
                Intent intent = new Intent();
                intent.putExtra("uniontype", unionType);
                intent.putExtra("jy_suggestconstants", suggestConstants);
                intent.putExtra("jy_keypoint_flag", keyPointFlag);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getDaibiaoFilterData(final int temp) {
        // With no connection nothing is requested and no message is shown, so the list stays
        // empty.
        if (NetworkUtils.isConnected()) {
            showProgress("正在获取数据");
            // The request argument is 1 for both daibiao types; temp only decides whether the
            // group below is appended.
            Observable<BaseResult<List<ShaixuanObj>>> filterObservable = RetrofitManager.getInstance().getRetrofitInterface().suggestFilter(1);
            // Network I/O runs on the io scheduler and the callbacks run on the main thread, where
            // hideProgress and the adapter update have to happen.
            filterSubscription = filterObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<List<ShaixuanObj>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Progress is hidden here and in onNext, because onCompleted does
                            // nothing.
                            hideProgress();
                            if (e != null) {
                                showToastMsg(e.getMessage());
                            }

                        }

                        @Override
                        public void onNext(BaseResult<List<ShaixuanObj>> result) {
                            hideProgress();
                            // Any result code other than 1 hides the progress but leaves the list
                            // unchanged.
                            if (result != null && result.getCode() == 1) {
                                List<ShaixuanObj> list = result.getData();
                                // 处理选中的状态
                                for (ShaixuanObj obj : list) {
                                    // Server groups are recognized only by their description text;
                                    // groups with other descriptions keep whatever checked flags
                                    // the server sent.
                                    if (obj.getDescription().equals("状态")) {
                                        List<ShaixuanObj.CodeBean> itemsStatus = obj.getCode();
                                        for (ShaixuanObj.CodeBean item : itemsStatus) {
                                            // Example: suggestConstants 4 checks the item with
                                            // code 4 and clears the rest; a value that no item
                                            // carries leaves the whole group unchecked.
                                            if (item.getCode() == suggestConstants) {
                                                item.setChecked(true);
                                            } else {
                                                item.setChecked(false);
                                            }
                                        }
                                    } else if (obj.getDescription().equals("重点/非重点")) {
                                        List<ShaixuanObj.CodeBean> itemsKeyPoint = obj.getCode();
                                        for (ShaixuanObj.CodeBean item : itemsKeyPoint) {
                                            if (item.getCode() == keyPointFlag) {
                                                item.setChecked(true);
                                            } else {
                                                item.setChecked(false);
                                            }
                                        }
                                    }
                                }

                                if (temp == 1) {
                                    // 添加领衔/联名筛选项
                                    List<ShaixuanObj.CodeBean> itmesLxOrLm = new ArrayList<>();
                                    itmesLxOrLm.add(new ShaixuanObj.CodeBean("全部", false, -1));
                                    itmesLxOrLm.add(new ShaixuanObj.CodeBean("领衔", false, 0));
                                    itmesLxOrLm.add(new ShaixuanObj.CodeBean("联名", false, 1));
                                    // Appended after the server's groups, so it is shown last.
                                    list.add(new ShaixuanObj("领衔/联名", itmesLxOrLm));
                                    for (ShaixuanObj.CodeBean item : itmesLxOrLm) {
                                        if (item.getCode() == unionType) {
                                            item.setChecked(true);
                                        } else {
                                            item.setChecked(false);
                                        }
                                    }
                                }

                                // Replaces, rather than merges with, any groups already shown.
                                mDataSource.clear();
                                mDataSource.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Builds fresh groups and items on each call, with checked state taken from the current
     * fields. Example: with no jy_suggestconstants extra the value stays 0, so 待批办 starts checked.
     */
    private List<ShaixuanObj> getPibanFilterData() {
        List<ShaixuanObj> list = new ArrayList<>();

        // 状态 // 0 待批办  1 已批办
        List<ShaixuanObj.CodeBean> itmesStatus = new ArrayList<>();
        itmesStatus.add(new ShaixuanObj.CodeBean("全部", false, -1));
        itmesStatus.add(new ShaixuanObj.CodeBean("待批办", false, 0));
        itmesStatus.add(new ShaixuanObj.CodeBean("已批办", false, 1));
        list.add(new ShaixuanObj("状态", itmesStatus));
        for (ShaixuanObj.CodeBean codeBean : itmesStatus) {
            if (codeBean.getCode() == suggestConstants) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }

        // 重点/非重点
        List<ShaixuanObj.CodeBean> itmesKeyPoint = new ArrayList<>();
        itmesKeyPoint.add(new ShaixuanObj.CodeBean("全部", false, -1));
        itmesKeyPoint.add(new ShaixuanObj.CodeBean("重点", false, 1));
        itmesKeyPoint.add(new ShaixuanObj.CodeBean("非重点", false, 0));
        list.add(new ShaixuanObj("重点/非重点", itmesKeyPoint));
        for (ShaixuanObj.CodeBean codeBean : itmesKeyPoint) {
            if (codeBean.getCode() == keyPointFlag) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }

        return list;
    }

    /**
     * Same shape as the piban groups but with the chengban status codes; a suggestConstants of 0
     * or 1 matches none of them, so no status item starts checked.
     */
    private List<ShaixuanObj> getChengbanFilterData() {
        List<ShaixuanObj> list = new ArrayList<>();

        // 状态 // 2-待接受  4-待答复 6-已答复 8-已反馈
        List<ShaixuanObj.CodeBean> itmesStatus = new ArrayList<>();
        itmesStatus.add(new ShaixuanObj.CodeBean("全部", false, -1));
        itmesStatus.add(new ShaixuanObj.CodeBean("待接受", false, 2));
        itmesStatus.add(new ShaixuanObj.CodeBean("待答复", false, 4));
        itmesStatus.add(new ShaixuanObj.CodeBean("已答复", false, 6));
        itmesStatus.add(new ShaixuanObj.CodeBean("已反馈", false, 8));
        list.add(new ShaixuanObj("状态", itmesStatus));
        for (ShaixuanObj.CodeBean codeBean : itmesStatus) {
            if (codeBean.getCode() == suggestConstants) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }

        // 重点/非重点
        List<ShaixuanObj.CodeBean> itmesKeyPoint = new ArrayList<>();
        itmesKeyPoint.add(new ShaixuanObj.CodeBean("全部", false, -1));
        itmesKeyPoint.add(new ShaixuanObj.CodeBean("重点", false, 1));
        itmesKeyPoint.add(new ShaixuanObj.CodeBean("非重点", false, 0));
        list.add(new ShaixuanObj("重点/非重点", itmesKeyPoint));
        for (ShaixuanObj.CodeBean codeBean : itmesKeyPoint) {
            if (codeBean.getCode() == keyPointFlag) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }

        return list;
    }

}
