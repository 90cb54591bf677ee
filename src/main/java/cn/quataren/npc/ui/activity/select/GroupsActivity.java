/*
 * Lets the user pick persons group by group, either one (SINGLE, which finishes on the first pick)
 * or several (MULTIPLE, confirmed with btn_sure). The presenter loads the groups into
 * recyclerView. Tapping a group either reuses its cached person list from hisResultMap or fetches
 * it. transform then marks who is already chosen, the list is placed in SelectData's temp list,
 * and a PersonListFragment is pushed onto the back stack. The fragment and SearchPersonActivity
 * report picks through the OnPersonsCheckedCallBackListener methods, which edit alreadyCheckedList
 * and refresh rec_result and tv_result. On a single pick or on confirm, the selection and cache
 * are written back to SelectData.
 */
package cn.quataren.npc.ui.activity.select;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.SelectData;
import cn.quataren.npc.listenter.OnPersonsCheckedCallBackListener;
import cn.quataren.npc.model.select.GroupModel;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.presenter.GroupListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.select.GroupsListAdapter;
import cn.quataren.npc.ui.adapter.select.PersonCheckedAdapter;
import cn.quataren.npc.ui.fragment.select.PersonListFragment;
import cn.quataren.npc.utils.UserManager;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.GroupsListView;
import cn.quataren.npc.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：领衔代表 联名代表
 */
public class GroupsActivity extends BaseActivity<GroupListPresenter> implements GroupsListView, OnPersonsCheckedCallBackListener {

    public static final int REQUEST_CODE = 200;
    /**
     * Result codes set on finishing: RESULT_CODE_SINGLE after a pick in SINGLE mode,
     * RESULT_CODE_MULTIPLE from sureClick.
     */
    public static final int RESULT_CODE_SINGLE = 201;
    public static final int RESULT_CODE_MULTIPLE = 202;
    /**
     * Intent extra key carrying SINGLE or MULTIPLE; initView reads it with a default of 0, which
     * takes the non-SINGLE branches.
     */
    public static final String MULTIPLE_TYPE = "Multiple";
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    private int multiple_type;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rec_result)
    RecyclerView rec_result;
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.ll_bar)
    LinearLayout ll_bar;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.tv_search)
    TextView tv_search;
    /**
     * Name of the last tapped group; it is the hisResultMap key and the fragment tag, so
     * showPersonsResult and savePersonsState attribute their lists to whichever group was tapped
     * last.
     */
    private String nameKey = "";
    private GroupsListAdapter mAdapter;
    /**
     * Static, so shared by every instance; initView replaces it with SelectData's map. It caches
     * each group's person list by group name so reopening a group needs no request.
     */
    private static Map<String, List<PersonModel>> hisResultMap = new HashMap<>();
    /**
     * The running selection, replaced in initView before initRec so that personCheckedAdapter is
     * built on this same list object; in-place edits plus notifyDataSetChanged then refresh
     * rec_result.
     */
    private static List<PersonModel> alreadyCheckedList = new ArrayList<>();
    private PersonCheckedAdapter personCheckedAdapter;
    private Intent intent;
    PersonListFragment fragment;
    /**
     * Taken from SelectData.getLX_DB(); in MULTIPLE mode transform calls setCheckedLingXian(true)
     * on the person with the same id.
     */
    private PersonModel lxPersonModel;

    public static final String SEARCH_PERSON_LIST = "searchPersonList";
    private List<PersonModel> searchPersonList = new ArrayList<>();

    @OnClick(R.id.tv_search)
    public void tv_search() {
        // The search screen reads the temp checked list and the static listener during its
        // initView, so both must be set before it starts; request code 1000 is matched in
        // onActivityResult.
        SelectData.setTempCheckedList(alreadyCheckedList);
        SearchPersonActivity.setOnPersonsCheckedCallBackListener(this);
        Intent searchIntent = new Intent(this, SearchPersonActivity.class);
        searchIntent.putExtra(MULTIPLE_TYPE, multiple_type);
        startActivityForResult(searchIntent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result from SearchPersonActivity.tv_sure, which uses code 1001 and carries the
        // list extra, is handled here.
        if (requestCode == 1000 && resultCode == 1001 && data != null) {
            searchPersonList = (List<PersonModel>) data.getSerializableExtra(SEARCH_PERSON_LIST);
            List<PersonModel> alreadyList = new ArrayList<>();//临时列表 已选人 用于跟搜索接口来的列表对比
            alreadyList.addAll(alreadyCheckedList);
            // Every selected person that also appears in the search results is removed, iterating
            // a copy so the removals do not disturb the loop; the results' own checked flags then
            // decide who is added back. Example: selection {A,B}, results A (checked) and C
            // (checked) → A removed, then A and C added, giving {B,A,C}.
            for (int i = 0; i < alreadyList.size(); i++) {
                for (PersonModel searchPerson : searchPersonList) {
                    if (alreadyList.get(i).getId() == searchPerson.getId()) {
                        alreadyCheckedList.remove(alreadyList.get(i));
                    }
                }
            }
            for (PersonModel searchPerson : searchPersonList) {
                if (searchPerson.isChecked()) {
                    alreadyCheckedList.add(searchPerson);
                }
            }
            // The adapter shares alreadyCheckedList, so a notify is enough to show the merged
            // selection.
            personCheckedAdapter.notifyDataSetChanged();
            setResult(alreadyCheckedList);
        }
    }

    @Override
    protected GroupListPresenter createPresenter() {
        return new GroupListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_groups;
    }

    @Override
    public void initView() {
        // Selection state is restored from SelectData before initRec so the result strip starts
        // from the saved list, and the first setResult call shows its summary.
        lxPersonModel = SelectData.getLX_DB();
        intent = getIntent();
        if (intent != null) {
            multiple_type = intent.getIntExtra(MULTIPLE_TYPE, 0);
            alreadyCheckedList = SelectData.getAlreadyCheckedList();
            hisResultMap = SelectData.getHisCheckedMap();
            setResult(alreadyCheckedList);
            // SINGLE mode hides ll_bar; any other value keeps it and uses the multiple-choice
            // title.
            if (multiple_type == SINGLE) {
                ll_bar.setVisibility(View.GONE);
                commonTop.setTitle("选择领衔代表");
            } else {
                commonTop.setTitle("选择联名代表");
            }
        }
        initRec();
        requestData();
    }

    private void requestData() {
        // Empty parameters request every group; showGroupsResult and onError both hide the
        // progress shown here.
        showProgress("");
        Map<String, Object> map = new HashMap<>();
        mPresenter.groupsList(map);
    }

    private void initRec() {
        // Starts with no data; showGroupsResult fills it later.
        mAdapter = new GroupsListAdapter(R.layout.group_item_layout, null);
        RecyclerViewConfigUtils.config_1(this, recyclerView, mAdapter, new RecyclerViewConfigUtils.CallBackListener() {
            @Override
            public void onItemClick(Object o) {
                GroupModel model = (GroupModel) o;
                if (model != null) {
                    //显示联系代表
                    nameKey = model.getName();
                    // A cached group gets its checked flags recomputed against the current
                    // selection and opens at once. Otherwise persons are requested by
                    // delegationId, and showPersonsResult opens the fragment under the current
                    // nameKey.
                    if (hisResultMap.containsKey(nameKey)) {
                        SelectData.setTempList(transform(alreadyCheckedList, hisResultMap.get(nameKey)));
                        addFragment(nameKey);
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("delegationId", model.getId());
                        mPresenter.personsList(map);
                    }
                }
            }
        });
        // Built on alreadyCheckedList itself, not a copy, so the callbacks below only need to
        // notify it.
        personCheckedAdapter = new PersonCheckedAdapter(this, R.layout.person_checked_item_layout, alreadyCheckedList);
        RecyclerViewConfigUtils.config_horizontal(this, rec_result, personCheckedAdapter, null);
    }

    @Override
    public void showGroupsResult(List<GroupModel> groupModelList) {
        hideProgress();
        // For user type 4 in SINGLE mode, search is hidden and only the group whose id equals
        // UserManager.getRelationId() is listed. Example: groups 3, 7 and 9 with relation id 7
        // leave only group 7.
        if (multiple_type == SINGLE && UserManager.getUserType() == 4) {
            tv_search.setVisibility(View.GONE);
            List<GroupModel> temp = new ArrayList<>();
            for (GroupModel model : groupModelList) {
                if (model.getId() == UserManager.getRelationId()) {
                    temp.add(model);
                }
            }
            mAdapter.setNewData(temp);
        } else {
            mAdapter.setNewData(groupModelList);
        }
    }

    @Override
    public void showPersonsResult(List<PersonModel> personModelList) {
        // A null or empty list shows a toast and opens no fragment.
        if (personModelList != null && personModelList.size() > 0) {
            SelectData.setTempList(transform(alreadyCheckedList, personModelList));
            addFragment(nameKey);
        } else {
            showToastMsg("暂无代表");
        }
    }

    /**
     * Mutates and returns stateList itself. Each person is first unchecked, then checked if any
     * selected person has the same id; in MULTIPLE mode it is also flagged with setCheckedLingXian
     * when it matches lxPersonModel. Example: selection {5} and list ids 4, 5, 6 → only 5 is
     * checked.
     */
    private List<PersonModel> transform(List<PersonModel> already, List<PersonModel> stateList) {
        for (int i = 0; i < stateList.size(); i++) {
            PersonModel personModel = stateList.get(i);
            personModel.setChecked(false);
            for (PersonModel model : already) {
                if (personModel.getId() == model.getId()) {
                    personModel.setChecked(true);
                }
            }
            if (lxPersonModel != null && multiple_type == MULTIPLE && personModel.getId() == lxPersonModel.getId()) {
                personModel.setCheckedLingXian(true);
            } else {
                personModel.setCheckedLingXian(false);
            }
            stateList.set(i, personModel);
        }
        return stateList;
    }

    @Override
    public void onError(String error) {
        hideProgress();
        showToastMsg(error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the top person fragment first and finishes only when none remain; super is
        // skipped so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Adds rather than replaces, layering the fragment over the group list in frameLayout. It is
     * tagged and back-stacked under the group name so back() and sureClick can detect it by
     * back-stack count; fragment always refers to the most recently added one. Callers set
     * SelectData's temp list first.
     */
    private void addFragment(String key) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = PersonListFragment.newInstance(key, multiple_type);
        fragment.setOnPersonsCheckedCallBackListener(this);
        fragment.setSupportFragmentManager(manager);
        transaction.add(R.id.frameLayout, fragment, key);
        transaction.addToBackStack(key);
        transaction.commit();
    }

    @Override
    public void allChecked(List<PersonModel> list) {
        // Drops any selected entry whose id matches an incoming person, then appends the batch, so
        // no id appears twice. Example: selection {1,2} and batch {2,3} → {1,2,3}, with the
        // batch's objects for 2 and 3.
        for (PersonModel newBean : list) {
            PersonModel model = null;
            for (PersonModel personModel : alreadyCheckedList) {
                if (personModel.getId() == newBean.getId()) {
                    model = personModel;
                }
            }
            if (model != null) {
                alreadyCheckedList.remove(model);
            }
        }
        alreadyCheckedList.addAll(list);
        personCheckedAdapter.notifyDataSetChanged();
        setResult(alreadyCheckedList);
    }

    @Override
    public void allCancelChecked(List<PersonModel> list) {
        // Removes each batch person from the selection by id; ids that are not selected are
        // ignored.
        for (PersonModel newBean : list) {
            PersonModel model = null;
            for (PersonModel personModel : alreadyCheckedList) {
                if (personModel.getId() == newBean.getId()) {
                    model = personModel;
                }
            }
            if (model != null) {
                alreadyCheckedList.remove(model);
            }
        }
        personCheckedAdapter.notifyDataSetChanged();
        setResult(alreadyCheckedList);
    }

    @Override
    public void itemChecked(PersonModel itemBean) {
        // A pick replaces the whole selection, and the other persons in the open fragment are
        // unchecked by reference comparison. The cache is reset to just this group, everything is
        // saved to SelectData, and the activity finishes with RESULT_CODE_SINGLE.
        if (multiple_type == SINGLE) {
            //单选模式
            alreadyCheckedList.clear();
            alreadyCheckedList.add(itemBean);
            if (fragment != null) {
                List<PersonModel> list = fragment.getPersonList();
                List<PersonModel> newList = new ArrayList<>();
                for (PersonModel model : list) {
                    if (model != itemBean) {
                        model.setChecked(false);
                    }
                    newList.add(model);
                }
                personCheckedAdapter.setNewData(newList);
                hisResultMap.clear();
                hisResultMap.put(nameKey, fragment.getPersonList());
            }
            SelectData.setHisCheckedMap(hisResultMap);
            SelectData.setAlreadyCheckedList(alreadyCheckedList);
            setResult(RESULT_CODE_SINGLE, intent);
            finish();
        } else {
            //多选
            if (!alreadyCheckedList.contains(itemBean)) {
                alreadyCheckedList.add(itemBean);
            }
            personCheckedAdapter.notifyDataSetChanged();
        }
        setResult(alreadyCheckedList);
    }

    @Override
    public void itemCancelChecked(PersonModel itemBean) {
        // Removes the selected entry with a matching id, then passes false to the open fragment's
        // setCheckBoxState.
        PersonModel model = null;
        for (PersonModel personModel : alreadyCheckedList) {
            if (personModel.getId() == itemBean.getId()) {
                model = personModel;
            }
        }
        if (model != null) {
            alreadyCheckedList.remove(model);
        }
        if (fragment != null) {
            fragment.setCheckBoxState(false);
        }
        personCheckedAdapter.notifyDataSetChanged();
        setResult(alreadyCheckedList);
    }

    @Override
    public void savePersonsState(List<PersonModel> list) {
        // Caches the fragment's list under the current group, except in SINGLE mode, so that
        // reopening the group restores it through transform.
        if (multiple_type != SINGLE) {
            hisResultMap.put(nameKey, list);
        }
    }

    /**
     * Overload that only updates tv_result, distinct from Activity.setResult. Two or more persons
     * show the first two names and the total; one shows that name; none shows the empty text; null
     * leaves the text as it was. Example: [A,B,C] → "已选择：A、B等3位代表".
     */
    private void setResult(List<PersonModel> personList) {
        String show;
        if (personList != null) {
            if (personList.size() > 1) {
                show = "已选择：" + personList.get(0).getName() + "、" + personList.get(1).getName() + "等" + personList.size() + "位代表";
                tv_result.setText(show);
            } else if (personList.size() > 0) {
                show = "已选择：" + personList.get(0).getName() + "等" + personList.size() + "位代表";
                tv_result.setText(show);
            } else {
                tv_result.setText("未选择代表");
            }
        }
    }

    @OnClick(R.id.btn_sure)
    public void sureClick() {
        // Does nothing if getIntent() gave null. If a person fragment is open, its list is cached
        // under nameKey first; then the selection and cache go to SelectData and the activity
        // finishes with RESULT_CODE_MULTIPLE.
        if (intent != null) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                if (fragment != null) {
                    hisResultMap.put(nameKey, fragment.getPersonList());
                }
            }
            SelectData.setAlreadyCheckedList(alreadyCheckedList);
            SelectData.setHisCheckedMap(hisResultMap);
            setResult(RESULT_CODE_MULTIPLE, intent);
            finish();
        }
    }
}
