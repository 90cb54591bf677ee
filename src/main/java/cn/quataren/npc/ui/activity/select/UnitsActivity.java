/*
 * Screen for checking units. initView asks the presenter for the unit list and takes the starting
 * checked list from UnitsData. When showUnitsResult arrives, a root UnitsListFragment is added
 * under INDEX_KEY; its data is either the saved root list from the history map or the freshly
 * fetched list, handed over through UnitsData.setTempList. Fragments report checks through the
 * OnUnitsCheckedCallBackListener callbacks, which edit the static alreadyCheckedList and refresh
 * the summary text. Confirm stores every fragment's list into hisResultMap, writes the list and
 * map back to UnitsData, and returns RESULT_CODE. Back pops fragments one at a time and finishes
 * once only the root remains.
 */
package cn.quataren.npc.ui.activity.select;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.UnitsData;
import cn.quataren.npc.listenter.OnUnitsCheckedCallBackListener;
import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.presenter.UnitsListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.select.UnitsCheckedAdapter;
import cn.quataren.npc.ui.fragment.select.UnitsListFragment;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.UnitsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 单位选择界面
 */
public class UnitsActivity extends BaseActivity<UnitsListPresenter> implements UnitsListView, OnUnitsCheckedCallBackListener {
    @BindView(R.id.rec_result)
    RecyclerView rec_result;
    @BindView(R.id.tv_result)
    TextView tv_result;

    /**
     * Launching intent, kept from getIntent and reused as the result intent in sureClick. If it is
     * null, confirm does nothing.
     */
    private Intent intent;
    /**
     * Most recently added fragment; itemCancelChecked resets only this one's checkbox state.
     */
    private UnitsListFragment fragment;
    private UnitsCheckedAdapter mAdapter; // 已选择结果adapter



    public static final String NAME_TITLE = "NAME_TITLE"; // title
    public static final String CHECKED_RESULT = "checked_result"; // 当前已选择结果
    //已选结果map
    public static final String HIS_CHECKED_MAP = "his_checked_result_map";
    public static final String STATE_CHECKED = "his_checked_result_map";
    public static final int RESULT_CODE = 203; // 返回结果码
    public static final int REQUEST_CODE = 202; // 请求码
    public static final int REQUEST_CODE_XIEBAN = 204; // 请求码

    /**
     * Maps a fragment key to that fragment's unit list. It is replaced with UnitsData's map in
     * showUnitsResult and filled again on confirm.
     */
    public static Map<String, List<UnitModel>> hisResultMap = new HashMap<>(); // 已选结果保持map

    private static final String INDEX_KEY = "index_key"; // 第一层次key
    /**
     * Replaced in initView with whatever UnitsData holds. All check callbacks edit it in place.
     */
    private static List<UnitModel> alreadyCheckedList = new ArrayList<>(); // 已选择结果
    private String title;


    @Override
    protected UnitsListPresenter createPresenter() {
        return new UnitsListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_units;
    }

    @Override
    public void initView() {
        super.initView();
        // Hidden again in showUnitsResult or onError, whichever the presenter calls.
        showProgress("");
        // OkHttp encodes both pairs, so the request carries type=1 and type=2 under the same name.
        FormBody.Builder builder = new FormBody.Builder()
                .add("type", "1")
                .add("type", "2");
        mPresenter.unitsList(builder.build());
        intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(NAME_TITLE);
        }

        // The list must be loaded before initRec, since the adapter is built on it. setResult here
        // is the private summary overload, not Activity.setResult.
        alreadyCheckedList = UnitsData.getAlreadyCheckedList();
        setResult(alreadyCheckedList);
        initRec();

    }

    private void initRec() {
        mAdapter = new UnitsCheckedAdapter(R.layout.unit_checked_item_layout, alreadyCheckedList);
        RecyclerViewConfigUtils.config_horizontal(this, rec_result, mAdapter, null);
    }

    @Override
    public void showUnitsResult(List<UnitModel> unitModels) {
        hideProgress();

        hisResultMap = UnitsData.getHisCheckedMap();

        // A saved root list takes priority over the fetched one. If there is no saved list and the
        // fetch is null or empty, no fragment is added.
        if (hisResultMap != null && hisResultMap.containsKey(INDEX_KEY)) {
            UnitsData.setTempList(hisResultMap.get(INDEX_KEY));
            addFragment(title, INDEX_KEY);
        } else {
            if (unitModels != null && unitModels.size() > 0) {
                UnitsData.setTempList(unitModels);
                addFragment(title, INDEX_KEY);
            }
        }
    }

    /**
     * 说明：添加fragment
     */
    private void addFragment(String title, String key) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = UnitsListFragment.newInstance(title, key);
        fragment.setOnPersonsCheckedCallBackListener(this);
        fragment.setSupportFragmentManager(manager);
        // add rather than replace, with the key as the back-stack name, so the entry count equals
        // the number of fragments pushed; back() and sureClick depend on this.
        transaction.add(R.id.frameLayout, fragment, key);
        transaction.addToBackStack(key);
        transaction.commit();
    }


    @Override
    public void onError(String error) {
        hideProgress();
        showToastMsg(error);
    }


    @Override
    public void allChecked(List<UnitModel> list) {
        // For each incoming unit, the existing entry with the same id is removed (the last match
        // if several), and then all incoming units are appended. Example: held ids 1,2 and
        // incoming 2,3 give 1 after removal, then 1,2,3.
        for (UnitModel newBean : list) {
            UnitModel tempBean = null;
            for (UnitModel oldBean : alreadyCheckedList) {
                if (oldBean.getId() == newBean.getId()) {
                    tempBean = oldBean;
                }
            }
            if (tempBean != null) {
                alreadyCheckedList.remove(tempBean);
            }
        }
        alreadyCheckedList.addAll(list);
        setResult(alreadyCheckedList);
    }

    @Override
    public void allCancelChecked(List<UnitModel> list) {
        // Same id matching as allChecked, but nothing is added back.
        for (UnitModel newBean : list) {
            UnitModel tempBean = null;
            for (UnitModel oldBean : alreadyCheckedList) {
                if (oldBean.getId() == newBean.getId()) {
                    tempBean = oldBean;
                }
            }
            if (tempBean != null) {
                alreadyCheckedList.remove(tempBean);
            }
        }
        setResult(alreadyCheckedList);
    }

    @Override
    public void itemChecked(UnitModel unitsModel) {
        // Matches by equals, unlike the id comparison used by the other callbacks.
        if (!alreadyCheckedList.contains(unitsModel)) {
            alreadyCheckedList.add(unitsModel);
        }
        setResult(alreadyCheckedList);
    }

    @Override
    public void itemCancelChecked(UnitModel itemBean) {
        UnitModel tempBean = null;
        for (UnitModel oldBean : alreadyCheckedList) {
            if (oldBean.getId() == itemBean.getId()) {
                tempBean = oldBean;
            }
        }
        if (tempBean != null) {
            alreadyCheckedList.remove(tempBean);
        }
        if(fragment!=null){
            fragment.setCheckBoxState(false);
        }
        setResult(alreadyCheckedList);
    }



    @Override
    public void savePersonsState(String id, List<UnitModel> persons) {
        // Stores a fragment's current list under its id so it can be restored later.
        hisResultMap.put(id, persons);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void back() {
        // The root fragment is itself an entry, so popping is allowed only above one entry; at the
        // root the screen finishes with no result.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @OnClick(R.id.btn_sure)
    public void sureClick() {
        if(intent!=null){
            // Every fragment's current list overwrites its saved entry, so the history matches
            // what is on screen at confirm time.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment tempfragment : fragments) {
                    UnitsListFragment fp = (UnitsListFragment) tempfragment;
                    // 重置所有fragment的键值对
                    if (fp != null) {
                        hisResultMap.put(fp.getKey(), fp.getUnitModelList());
                    }
                }
            }
            // Written before finish so TestActivity's onActivityResult reads the updated list and
            // map.
            UnitsData.setAlreadyCheckedList(alreadyCheckedList);
            UnitsData.setHisCheckedMap(hisResultMap);
            setResult(RESULT_CODE, intent);
            finish();
        }

    }

    /**
     * Example: units titled A and B show "已选择：A等2家单位". A null list leaves the text unchanged.
     */
    private void setResult(List<UnitModel> resultList) {
        if (resultList != null) {
            if (resultList.size() > 0) {
                tv_result.setText("已选择：" + resultList.get(0).getTitle() + "等" + resultList.size() + "家单位");
            } else {
                tv_result.setText("未选择单位");
            }
        }

    }


}
