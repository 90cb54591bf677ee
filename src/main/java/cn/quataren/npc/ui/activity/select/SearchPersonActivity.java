/*
 * Searches persons by name and lets the user mark them, then returns the outcome to
 * GroupsActivity. Before starting it, the caller must set SelectData's temp checked list and the
 * static listener, which initView and initRec read. Each result is marked checked when its id is
 * in that list, and flagged with setCheckedLingXian in MULTIPLE mode. In SINGLE mode a row tap
 * reports through listener.itemChecked and closes; otherwise tv_sure returns the adapter's list
 * with result code 1001.
 */
package cn.quataren.npc.ui.activity.select;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.SelectData;
import cn.quataren.npc.listenter.OnPersonsCheckedCallBackListener;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.presenter.SearchPersonListPresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.adapter.select.SearchPersonListAdapter;
import cn.quataren.npc.utils.KeyboardUtils;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;
import cn.quataren.npc.view.CommonListView;

import com.github.nukc.stateview.StateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：搜索 领衔人 联名人
 */
public class SearchPersonActivity extends BaseActivity<SearchPersonListPresenter> implements CommonListView<PersonModel> {

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_sure)
    TextView tv_sure;
    @BindView(R.id.frame_content)
    FrameLayout frame_content;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    private String content;
    SearchPersonListAdapter mAdapter;
    /**
     * Static so GroupsActivity can set it before launching; it holds whatever was set last and is
     * handed to the adapter in initRec.
     */
    private static OnPersonsCheckedCallBackListener listener;
    private Intent intent;
    /**
     * Ids already selected by the caller, used by showResult to pre-check matching results.
     */
    private List<PersonModel> checkedPersonList = new ArrayList<>();
    private int multiple_type;
    private PersonModel lxPersonModel;

    @Override
    public void setRootView() {
        rootView = frame_content;
    }

    @Override
    protected SearchPersonListPresenter createPresenter() {
        return new SearchPersonListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search_person;
    }

    @OnClick(R.id.tv_sure)
    public void tv_sure() {
        // Returns every listed person, checked or not, because GroupsActivity decides from each
        // isChecked flag; if the adapter has no item list yet, the tap does nothing.
        List<PersonModel> personModelList = mAdapter.getItemBeanList();
        if (personModelList != null) {
            intent.putExtra(GroupsActivity.SEARCH_PERSON_LIST, (Serializable) personModelList);
            setResult(1001, intent);
            finish();
        }
    }

    public static void setOnPersonsCheckedCallBackListener(OnPersonsCheckedCallBackListener callBackListener) {
        listener = callBackListener;
    }

    @Override
    public void initView() {
        super.initView();
        // multiple_type must be read before initRec, since the adapter and the row-tap behaviour
        // depend on it.
        lxPersonModel = SelectData.getLX_DB();
        intent = getIntent();
        if (intent != null) {
            multiple_type = intent.getIntExtra(GroupsActivity.MULTIPLE_TYPE, 0);
            if (multiple_type == GroupsActivity.SINGLE) {
                tv_sure.setVisibility(View.GONE);
            } else {
                tv_sure.setVisibility(View.VISIBLE);
            }
        }
        checkedPersonList = SelectData.getTempCheckedList();
        initRec();
        initSearchView();
        // Retry repeats the last query submitted from the keyboard.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                requestData(content);
            }
        });
    }

    private void initSearchView() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
//                    关闭软键盘
                    KeyboardUtils.hideKeyboard(et_search);
                    // The query is kept in content so that retry can reuse it.
                    content = et_search.getText().toString();
                    requestData(content);
                    return true;
                }
                return false;
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable str) {
                // The clear icon shows for non-empty text; emptying the field hides it and brings
                // the keyboard back up.
                iv_clear.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(str)) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    KeyboardUtils.showKeyboard(et_search);
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initRec() {
        mAdapter = new SearchPersonListAdapter(multiple_type, this, R.layout.person_list_item_layout, null, null, listener, null);
        if (multiple_type == GroupsActivity.SINGLE) {
            // In SINGLE mode a tap marks the person and reports it through the static listener,
            // whose GroupsActivity.itemChecked finishes that screen too, and then this one closes.
            RecyclerViewConfigUtils.config_1(this, recyclerView, mAdapter, new RecyclerViewConfigUtils.CallBackListener() {
                @Override
                public void onItemClick(Object o) {
                    PersonModel model = (PersonModel) o;
                    model.setChecked(true);
                    listener.itemChecked(model);
                    finish();
                }
            });
        } else {
            RecyclerViewConfigUtils.config_1(this, recyclerView, mAdapter, null);
        }
    }

    private void requestData(String name) {
        // Blank queries send no request and leave the current state as it is.
        if (!TextUtils.isEmpty(name)) {
            mStateView.showLoading();
            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            mPresenter.searchPersonList(map);
        }
    }

    @Override
    public void showResult(List<PersonModel> obj) {
        mStateView.showContent();
        if (obj != null) {
            // Loops over a copy but writes back into obj, the list the adapter keeps. Flags are
            // only ever set to checked here. Example: selected ids {2} and results 1, 2 → only 2
            // becomes checked.
            List<PersonModel> temp = new ArrayList<>();
            temp.addAll(obj);
            for (int i = 0; i < temp.size(); i++) {
                PersonModel model = temp.get(i);
                for (PersonModel checkedPerson : checkedPersonList) {
                    if (checkedPerson.getId() == model.getId()) {
                        model.setChecked(true);
                    }
                }
                if (lxPersonModel != null && multiple_type == GroupsActivity.MULTIPLE && model.getId() == lxPersonModel.getId()) {
                    model.setCheckedLingXian(true);
                } else {
                    model.setCheckedLingXian(false);
                }
                obj.set(i, model);
            }
            // obj serves both as the item list that tv_sure returns and as the displayed data.
            mAdapter.setItemBeanList(obj);
            mAdapter.setNewData(obj);
            // An empty result replaces the content state with the empty state.
            if (obj.size() == 0) {
                mStateView.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        // Shows the retry state, whose handler resends content.
        mStateView.showRetry();
        showToastMsg(error);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }
}
