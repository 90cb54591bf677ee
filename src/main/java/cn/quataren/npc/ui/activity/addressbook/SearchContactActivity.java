/*
 * Lets the user filter a prepared contact list by name and open a contact's profile. initView
 * takes the list from the static IntentData.search field, expands the search box and builds the
 * list adapter from that list. It then attaches a query listener that rebuilds the shown data on
 * every keystroke. Tapping a row starts UserInfoActivity with the contact's id and department id
 * converted to strings.
 */
package cn.quataren.npc.ui.activity.addressbook;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.constants.IntentData;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.ui.adapter.addressbook.SearchContactAdapter;
import cn.quataren.npc.widget.CommonTopBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseActivity {
    @BindView(R.id.commonTop)
    CommonTopBar commonTopBar;
    @BindView(R.id.search)
    SearchView sv_search;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private List<ContactModel> contacts;
    private SearchContactAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; the screen works only on the list it was handed.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search_contact;
    }

    @Override
    public void initView() {
        // The list is not fetched here, so the code that opens this screen must fill
        // IntentData.search first. If that list is null or empty, the adapter starts empty and the
        // filter below never changes it.
        contacts = IntentData.search;
        // Expands the SearchView at start so the query field is open without a tap.
        sv_search.onActionViewExpanded();
        initRecycleView();
        initSearchView();
    }

    /**
     * 初始化RV
     */
    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchContactAdapter(contacts);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This adapter parameter shadows the field; it is the adapter that raised the
                // click.
                if (adapter != null) {
                    ContactModel contactModel = (ContactModel) adapter.getItem(position);
                    if (contactModel != null)
                        UserInfoActivity.startActiviy(mContext, contactModel.getId() + "", contactModel.getDepId() + "");
                }
            }
        });
    }

    /**
     * 初始化SearchView
     */
    private void initSearchView() {
        sv_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, since filtering already happened as the text
                // changed; returning true marks the event as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching is a case-sensitive substring test on the user name, and null entries
                // are skipped. For the names "Li Si" and "Zhang San", the query "Li" keeps only
                // "Li Si", while "li" keeps neither.
                List<ContactModel> temp = new ArrayList<>();
                if (contacts != null && contacts.size() > 0) {
                    for (ContactModel contact : contacts) {
                        if (contact != null && contact.getUserName().contains(newText)) {
                            temp.add(contact);
                        }
                    }
                    // An empty query restores the full original list, null entries included,
                    // rather than the filtered copy.
                    if (TextUtils.isEmpty(newText)) {
                        adapter.setNewData(contacts);
                    } else {
                        adapter.setNewData(temp);
                    }
                }
                return true;
            }
        });
    }
}
