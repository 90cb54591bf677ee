/*
 * Shows one level of a unit tree as a checkable list taken from UnitsData's temp list, identified
 * by the key from its arguments. Tapping a row's ll_item replaces that temp list with the unit's
 * saved results from UnitsActivity.hisResultMap, or else with its children. It then pushes a new
 * UnitsListFragment for that level onto the back stack, passing on the same listener and
 * FragmentManager. Back pops one level or, at the root, finishes the activity. Select-all, the
 * Boolean state list and changeState work as in the person list, with isOtherChecked in place of
 * isCheckedLingXian, and savePersonsState also receives the key.
 */
package cn.quataren.npc.ui.fragment.select;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.UnitsData;
import cn.quataren.npc.listenter.OnStateCallBackListener;
import cn.quataren.npc.listenter.OnUnitsCheckedCallBackListener;
import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.select.UnitsActivity;
import cn.quataren.npc.ui.adapter.select.UnitsListFragmentAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnitsListFragment extends BaseFragment implements OnStateCallBackListener {

    private static final String UNITS_LIST = "units_list";
    /**
     * Bundle keys written by newInstance and read back in initView.
     */
    private static final String UNITS_NAME = "units_name";
    private static final String KEY = "key";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.cb_all)
    CheckBox cb_all;

    public String name = "";
    /**
     * Identifies this level: it is looked up in the temp checked map, used as the fragment tag and
     * back-stack name, and passed to savePersonsState.
     */
    public String key = "";

    private List<UnitModel> unitModelList;
    /**
     * Checked state saved earlier for this key; it is copied into otherChecked on the matching
     * rows.
     */
    private List<UnitModel> otherList;
    private UnitsListFragmentAdapter mAdapter;

    private FragmentManager manager;

    @OnClick(R.id.iv_back)
    public void iv_back() {
        back();
    }

    /**
     * With two or more back-stack entries it pops one level; with one or none it finishes the
     * activity if the fragment is still attached.
     */
    private void back() {
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Holds the most recent child level created by addFragment.
     */
    UnitsListFragment fragment;

    boolean isCheckedAll = false;

    /**
     * Same toggle as the person list. Example: with three units where the first isOtherChecked,
     * selecting sends the listener the other two and sets checked to false,true,true while every
     * state entry becomes true.
     */
    @OnClick(R.id.cb_all)
    public void cb_all() {
        if (isCheckedAll) {
            all_or_cancelAll(false);
            listener.allCancelChecked(unitModelList);
            List<UnitModel> list = new ArrayList<>();
            if (unitModelList != null) {
                for (UnitModel bean : unitModelList) {
                    bean.setChecked(false);
                    list.add(bean);
                }
            }
            mAdapter.setItemBeanList(list);
            mAdapter.setNewData(list);
        } else {
            all_or_cancelAll(true);
            //去掉有灵先道基层的其他成员
            List<UnitModel> temp = new ArrayList<>();
            for (UnitModel model : unitModelList) {
                if (!model.isOtherChecked()) {
                    temp.add(model);
                }
            }
            listener.allChecked(temp);
            List<UnitModel> list = new ArrayList<>();
            if (unitModelList != null) {
                for (UnitModel bean : unitModelList) {
                    if (bean.isOtherChecked()) {
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                    }
                    list.add(bean);
                }
            }
            mAdapter.setItemBeanList(list);
            mAdapter.setNewData(list);
        }
    }

    public static UnitsListFragment newInstance(String title, String key) {
        Bundle args = new Bundle();
        args.putString(UNITS_NAME, title);
        args.putString(KEY, key);
        UnitsListFragment fragment = new UnitsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private OnUnitsCheckedCallBackListener listener;

    public void setOnPersonsCheckedCallBackListener(OnUnitsCheckedCallBackListener callBackListener) {
        this.listener = callBackListener;
    }

    public void setSupportFragmentManager(FragmentManager fragmentManager) {
        this.manager = fragmentManager;
    }

    public void setCheckBoxState(boolean checkBoxState) {
        isCheckedAll = checkBoxState;
        cb_all.setText("全选");
        cb_all.setChecked(isCheckedAll);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_units_list;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        if (getArguments() != null) {

            name = getArguments().getString(UNITS_NAME);
            key = getArguments().getString(KEY);
        }
        unitModelList = UnitsData.getTempList();
        // Rows are paired by index, so row i of the saved list marks row i of unitModelList as
        // otherChecked or not.
        Map<String, List<UnitModel>> otherMap = UnitsData.getTempHisCheckedMap();
        if (otherMap.containsKey(key)) {
            otherList = otherMap.get(key);
            for (int i = 0; i < otherList.size(); i++) {
                UnitModel model = unitModelList.get(i);
                UnitModel other = otherList.get(i);
                if (other.isChecked()) {
                    model.setOtherChecked(true);
                } else {
                    model.setOtherChecked(false);
                }
                // Writes back the same object; the change was already made on the shared model.
                unitModelList.set(i, model);
            }
        }
        tv_title.setText(name);
        cb_all.setChecked(isCheckedAll);
        initRec();
    }

    public String getKey() {
        return key;
    }

    private void all_or_cancelAll(boolean value) {
        List<Boolean> initList = new ArrayList<>();
        if (unitModelList != null) {
            for (UnitModel model : unitModelList) {
                initList.add(value);
            }
        }
        if (mAdapter != null) {
            mAdapter.setStateList(initList);
        }
        changeState();
    }

    private void initRec() {
        List<Boolean> initList = new ArrayList<>();
        if (unitModelList != null) {
            for (UnitModel model : unitModelList) {
                // Rows marked otherChecked start as true in the state list, so they count towards
                // all selected even when unchecked.
                if (model.isOtherChecked()) {
                    initList.add(true);
                } else {
                    initList.add(model.isChecked());
                }
            }
        }
        mAdapter = new UnitsListFragmentAdapter(getActivity(), R.layout.units_list_item_layout, unitModelList, initList, listener, this);
        // With isFirstOnly(false) the alpha-in animation runs each time a row is bound, not only
        // on its first appearance.
        mAdapter.isFirstOnly(false);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置item之间的分割线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line_h_1dp));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_item:
                        UnitModel model = (UnitModel) adapter.getItem(position);
                        if (model != null) {
                            // The unit id as a string becomes the key for the map lookup, the
                            // child fragment's argument, its tag and its back-stack name.
                            String key = String.valueOf(model.getId());
                            // Saved results take priority over the model's children. With neither,
                            // meaning null or empty children, the tap opens nothing.
                            if (UnitsActivity.hisResultMap != null && UnitsActivity.hisResultMap.containsKey(key)) {
                                UnitsData.setTempList(UnitsActivity.hisResultMap.get(key));
                                addFragment(model.getTitle(), key);
                            } else {
                                List<UnitModel> list = model.getChildren();
                                if (list != null && list.size() > 0) {
                                    UnitsData.setTempList(list);
                                    addFragment(model.getTitle(), key);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        changeState();
    }

    /**
     * Uses add rather than replace, so this level stays underneath and reappears when the child is
     * popped.
     */
    private void addFragment(String title, String key) {
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = newInstance(title, key);
        fragment.setOnPersonsCheckedCallBackListener(listener);
        fragment.setSupportFragmentManager(manager);
        transaction.add(R.id.frameLayout, fragment, key);
        transaction.addToBackStack(key);
        transaction.commit();
    }

    /**
     * Returns an empty list before initRec has created the adapter.
     */
    public List<UnitModel> getUnitModelList() {
        List<UnitModel> list;
        if (mAdapter != null) {
            list = mAdapter.getItemBeanList();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves this level's items under its key; the listener and adapter must both be set.
        listener.savePersonsState(key, mAdapter.getItemBeanList());
    }

    @Override
    public void allCheckBtn() {
        changeState();
    }

    /**
     * Example: [true,true] shows the cancel-all label and sets isCheckedAll; [false,true] or an
     * empty list shows select-all and clears it.
     */
    private void changeState() {
        if (mAdapter != null && mAdapter.getStateList() != null) {
            if (mAdapter.getStateList().size() != 0 && !mAdapter.getStateList().contains(false)) {
                isCheckedAll = true;
                cb_all.setText("取消全选");
                cb_all.setChecked(isCheckedAll);
            } else {
                isCheckedAll = false;
                cb_all.setText("全选");
                cb_all.setChecked(isCheckedAll);
            }
        }
    }
}
