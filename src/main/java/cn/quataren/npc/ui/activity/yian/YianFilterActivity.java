/*
 * Filter screen for yian lists. It reads the user type, status and union type from the launching
 * intent and builds the filter groups that match the user type. It marks as checked the options
 * whose codes equal the incoming values. Adapter callbacks overwrite status and unionType as the
 * user picks options. The top bar's operate action returns both values as the activity result and
 * closes the screen.
 */
package cn.quataren.npc.ui.activity.yian;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.ShaixuanObj;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.yian.YianShaixuanAdapter;
import cn.quataren.npc.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

public class YianFilterActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;

    /**
     * This list is shared with the adapter; the switch in initView refills it in place and then
     * notifies the adapter.
     */
    private List<ShaixuanObj> mDataSource = new ArrayList<>();
    private YianShaixuanAdapter mAdapter;

    /**
     * Each field stays 0 when its extra is absent; no filter option has code 0, so that group
     * shows nothing checked.
     */
    private int unionType, status, userType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_yian_filter;
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // The extras are read first so that status and unionType are set before the filter lists
        // below compare option codes against them.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("yian_userType")) {
                userType = getIntent().getIntExtra("yian_userType", -1);
            }
            if (intent.hasExtra("yian_status")) {
                status = getIntent().getIntExtra("yian_status", -1);
            }
            if (intent.hasExtra("yian_uniontype")) {
                unionType = getIntent().getIntExtra("yian_uniontype", -1);
            }
        }

        super.initView();

        initTitleBar();

        mAdapter = new YianShaixuanAdapter(mDataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // The callbacks only store the chosen code; nothing leaves this screen until the operate
        // action in the title bar.
        mAdapter.setOnFilterClickListener(new YianShaixuanAdapter.OnFilterClickListener() {
            @Override
            public void onFilterStatusClick(int flag) {
                status = flag;
            }

            @Override
            public void onFilterLxOrFyClick(int flag) {
                unionType = flag;
            }
        });

        // userType picks the filter groups; any value other than 2 to 5, including 0 when the
        // extra is missing, leaves the list empty.
        switch (userType) {
            case 2://承办
                // Cases 2, 4 and 5 build the same single status group, with pending at -1 and
                // handled at 1.
                List<ShaixuanObj> chengbanFiters = getChengbanFilterData();
                mDataSource.clear();
                mDataSource.addAll(chengbanFiters);
                mAdapter.notifyDataSetChanged();
                break;
            case 3://代表
                mDataSource.clear();
                mDataSource.addAll(getDaibiaoFilterData());
                mAdapter.notifyDataSetChanged();
                break;
            case 4://代表团
                mDataSource.clear();
                mDataSource.addAll(getDaibiaoTuanFilterData());
                mAdapter.notifyDataSetChanged();
                break;
            case 5:
                List<ShaixuanObj> yianNoDaibiaoNoChengbanFiters = getMyYianNoDaibiaoNoChengbanFilterData();
                mDataSource.clear();
                mDataSource.addAll(yianNoDaibiaoNoChengbanFiters);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initTitleBar() {
        // Only status and unionType are returned with RESULT_OK; userType is not passed back.
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("yian_status", status);
                intent.putExtra("yian_uniontype", unionType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Builds one status group: pending at code -1 and handled at code 1. For example, an incoming
     * status of 1 checks "已办理" and unchecks "待办理".
     */
    private List<ShaixuanObj> getMyYianNoDaibiaoNoChengbanFilterData() {
        List<ShaixuanObj> list = new ArrayList<>();

        List<ShaixuanObj.CodeBean> itmesStatus = new ArrayList<>();
        itmesStatus.add(new ShaixuanObj.CodeBean("待办理", false, -1));
        itmesStatus.add(new ShaixuanObj.CodeBean("已办理", false, 1));

        // Every option is reset here, so at most the option whose code equals status ends up
        // checked, and none is checked if no code matches.
        for (ShaixuanObj.CodeBean codeBean : itmesStatus) {
            if (codeBean.getCode() == status) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }
        list.add(new ShaixuanObj("状态", itmesStatus));

        return list;
    }

    private List<ShaixuanObj> getChengbanFilterData() {
        List<ShaixuanObj> list = new ArrayList<>();

        List<ShaixuanObj.CodeBean> itmesStatus = new ArrayList<>();
        itmesStatus.add(new ShaixuanObj.CodeBean("待办理", false, -1));
        itmesStatus.add(new ShaixuanObj.CodeBean("已办理", false, 1));

        for (ShaixuanObj.CodeBean codeBean : itmesStatus) {
            if (codeBean.getCode() == status) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }
        list.add(new ShaixuanObj("状态", itmesStatus));

        return list;
    }

    /**
     * Builds two groups. The lead/second group has codes -1 for all, 1 for mine/led and 2 for
     * seconded, and is checked against unionType. The status group has 17 stage codes from -1 to
     * 110, checked against status. For example, status 20 checks "批办组批办中".
     */
    private List<ShaixuanObj> getDaibiaoFilterData() {
        List<ShaixuanObj> list = new ArrayList<>();

        List<ShaixuanObj.CodeBean> itmesMy = new ArrayList<>();
        itmesMy.add(new ShaixuanObj.CodeBean("全部", false, -1));
        itmesMy.add(new ShaixuanObj.CodeBean("我的/领衔的", false, 1));
        itmesMy.add(new ShaixuanObj.CodeBean("我附议的", false, 2));
        for (ShaixuanObj.CodeBean codeBean : itmesMy) {
            if (codeBean.getCode() == unionType) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }
        list.add(new ShaixuanObj("领衔/附议", itmesMy));


        List<ShaixuanObj.CodeBean> itmesStatus = new ArrayList<>();
        itmesStatus.add(new ShaixuanObj.CodeBean("全部", false, -1));
        itmesStatus.add(new ShaixuanObj.CodeBean("代表团确认中", false, 5));
        itmesStatus.add(new ShaixuanObj.CodeBean("代表团不通过", false, 6));
        itmesStatus.add(new ShaixuanObj.CodeBean("附议代表确认中", false, 10));
        itmesStatus.add(new ShaixuanObj.CodeBean("附议代表不同意", false, 11));
        itmesStatus.add(new ShaixuanObj.CodeBean("批办组批办中", false, 20));
        itmesStatus.add(new ShaixuanObj.CodeBean("批办组驳回", false, 21));
        itmesStatus.add(new ShaixuanObj.CodeBean("审查委员会审查中", false, 30));
        itmesStatus.add(new ShaixuanObj.CodeBean("审查不通过", false, 31));
        itmesStatus.add(new ShaixuanObj.CodeBean("主席团审议中", false, 40));
        itmesStatus.add(new ShaixuanObj.CodeBean("主席团审议不通过", false, 41));
        itmesStatus.add(new ShaixuanObj.CodeBean("承办单位办理中", false, 50));
        itmesStatus.add(new ShaixuanObj.CodeBean("人大常委会审查中", false, 60));
        itmesStatus.add(new ShaixuanObj.CodeBean("人大常委会审查不通过", false, 61));
        itmesStatus.add(new ShaixuanObj.CodeBean("待评价", false, 80));
        itmesStatus.add(new ShaixuanObj.CodeBean("取消", false, 100));
        itmesStatus.add(new ShaixuanObj.CodeBean("结束", false, 110));

        for (ShaixuanObj.CodeBean codeBean : itmesStatus) {
            if (codeBean.getCode() == status) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }
        list.add(new ShaixuanObj("状态", itmesStatus));

        return list;
    }

    /**
     * Builds the same pending (-1) and handled (1) status group as the other non-representative
     * user types.
     */
    private List<ShaixuanObj> getDaibiaoTuanFilterData() {
        List<ShaixuanObj> list = new ArrayList<>();

        List<ShaixuanObj.CodeBean> itmesStatus = new ArrayList<>();
        itmesStatus.add(new ShaixuanObj.CodeBean("待办理", false, -1));
        itmesStatus.add(new ShaixuanObj.CodeBean("已办理", false, 1));

        for (ShaixuanObj.CodeBean codeBean : itmesStatus) {
            if (codeBean.getCode() == status) {
                codeBean.setChecked(true);
            } else {
                codeBean.setChecked(false);
            }
        }
        list.add(new ShaixuanObj("状态", itmesStatus));

        return list;
    }

}
