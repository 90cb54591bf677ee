/*
 * Shows a checkable list of people from SelectData's temp list, with a title and a select-all
 * checkbox, and reports choices to an OnPersonsCheckedCallBackListener. The host must call
 * setSupportFragmentManager and setOnPersonsCheckedCallBackListener before the view is built,
 * because back navigation, the adapter and onDestroyView all use them. The adapter holds a per-row
 * Boolean state list, and changeState reads it to set the checkbox label and isCheckedAll. The
 * fragment passes itself to the adapter as the OnStateCallBackListener, so allCheckBtn re-runs
 * that check. When the view is destroyed, the adapter's item list goes back through
 * savePersonsState.
 */
package cn.quataren.npc.ui.fragment.select;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.SelectData;
import cn.quataren.npc.listenter.OnPersonsCheckedCallBackListener;
import cn.quataren.npc.listenter.OnStateCallBackListener;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.adapter.select.PersonListFragmentAdapter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonListFragment extends BaseFragment implements OnStateCallBackListener {

    /**
     * Bundle keys written by newInstance and read back in initView.
     */
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String PERSONS_LIST = "persons_list";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.cb_all)
    CheckBox cb_all;

    /**
     * Stays "" when the fragment has no arguments; shown as the title.
     */
    private String name = "";
    /**
     * A value of 1 hides the select-all checkbox in initView.
     */
    private int type;
    /**
     * Same list object returned by SelectData.getTempList, so setChecked calls below change the
     * shared models.
     */
    private List<PersonModel> personModels;
    private PersonListFragmentAdapter personListFragmentAdapter;

    private FragmentManager manager;

    @OnClick(R.id.iv_back)
    public void iv_back() {
        manager.popBackStack();
    }

    /**
     * Mirrors the checkbox; changeState sets it true only when the adapter's state list is
     * non-empty and holds no false.
     */
    boolean isCheckedAll = false;

    /**
     * Toggles on isCheckedAll. Example with three models where the second is flagged
     * isCheckedLingXian: selecting gives the state list [true,true,true], passes the listener two
     * models, and sets checked to true,false,true. Cancelling sets every entry and model to false.
     */
    @OnClick(R.id.cb_all)
    public void cb_all() {
        if (isCheckedAll) {
            all_or_cancelAll(false);
            listener.allCancelChecked(personModels);
            List<PersonModel> list = new ArrayList<>();
            if (personModels != null) {
                for (PersonModel bean : personModels) {
                    bean.setChecked(false);
                    list.add(bean);
                }
            }
            // Both calls get the same list so the adapter's item list, read by getPersonList and
            // onDestroyView, matches what is displayed.
            personListFragmentAdapter.setItemBeanList(list);
            personListFragmentAdapter.setNewData(list);
        } else {
            all_or_cancelAll(true);
            //去掉有灵先道基层的其他成员
            List<PersonModel> temp = new ArrayList<>();
            for (PersonModel model : personModels) {
                if (!model.isCheckedLingXian()) {
                    temp.add(model);
                }
            }
            listener.allChecked(temp);
            List<PersonModel> list = new ArrayList<>();
            if (personModels != null) {
                for (PersonModel bean : personModels) {
                    if (bean.isCheckedLingXian()) {
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                    }
                    list.add(bean);
                }
            }
            personListFragmentAdapter.setItemBeanList(list);
            personListFragmentAdapter.setNewData(list);
        }
    }

    public static PersonListFragment newInstance(String name, int type) {
        Bundle args = new Bundle();
        args.putString(NAME, name);
        args.putInt(TYPE, type);
        PersonListFragment fragment = new PersonListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private OnPersonsCheckedCallBackListener listener;

    public void setSupportFragmentManager(FragmentManager fragmentManager) {
        this.manager = fragmentManager;
    }

    public void setOnPersonsCheckedCallBackListener(OnPersonsCheckedCallBackListener callBackListener) {
        this.listener = callBackListener;
    }

    /**
     * Always sets the select-all label whatever the state; cb_all is only bound after the view
     * exists, so call this afterwards.
     */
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
        return R.layout.fragment_person_list;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            name = getArguments().getString(NAME);
        }
        // Rows come from the shared temp list, not from the arguments.
        personModels = SelectData.getTempList();
        if (type == 1) {
            cb_all.setVisibility(View.GONE);
        }
        tv_title.setText(name);
        cb_all.setChecked(isCheckedAll);
        initRec();
    }

    /**
     * Builds a state list the same length as personModels, filled with value; with null models it
     * is empty, which changeState treats as not all selected.
     */
    private void all_or_cancelAll(boolean value) {
        List<Boolean> initList = new ArrayList<>();
        if (personModels != null) {
            for (PersonModel model : personModels) {
                initList.add(value);
            }
        }
        if (personListFragmentAdapter != null) {
            personListFragmentAdapter.setStateList(initList);
        }
        changeState();
    }

    /**
     * Rows flagged isCheckedLingXian start as true in the state list even if their checked flag is
     * false, so they count towards all selected.
     */
    private void initRec() {
        List<Boolean> initList = new ArrayList<>();
        if (personModels != null) {
            for (PersonModel model : personModels) {
                if (model.isCheckedLingXian()) {//有灵先道基层选中
                    initList.add(true);
                } else {
                    initList.add(model.isChecked());
                }
            }
        }
        personListFragmentAdapter = new PersonListFragmentAdapter(getActivity(), R.layout.person_list_item_layout, personModels, initList, listener, this);
        RecyclerViewConfigUtils.config_1(mActivity, recyclerView, personListFragmentAdapter, null);
        changeState();
    }

    /**
     * Returns an empty list before initRec has created the adapter.
     */
    public List<PersonModel> getPersonList() {
        List<PersonModel> list;
        if (personListFragmentAdapter != null) {
            list = personListFragmentAdapter.getItemBeanList();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Needs both the listener and the adapter to be set by this point.
        listener.savePersonsState(personListFragmentAdapter.getItemBeanList());
    }

    @Override
    public void allCheckBtn() {
        changeState();
    }

    /**
     * Example: [true,true] shows the cancel-all label and sets isCheckedAll; [true,false] or an
     * empty list shows select-all and clears it.
     */
    private void changeState() {
        if (personListFragmentAdapter != null && personListFragmentAdapter.getStateList() != null) {
            if (personListFragmentAdapter.getStateList().size() != 0 && !personListFragmentAdapter.getStateList().contains(false)) {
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
