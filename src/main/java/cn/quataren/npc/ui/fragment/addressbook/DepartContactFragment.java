/*
 * Shows one level of the address-book tree as a RecyclerView of mixed DepartModel and ContactModel
 * items. The list reaches the fragment through newInstance as the Serializable argument "departs",
 * is read in onCreate, and is handed to initContact once the view exists. Tapping a department
 * builds that department's next level and starts a new instance of this fragment with it. The same
 * tap posts an AddressBookDepartItemClickEvent so the container extends its breadcrumb. Tapping a
 * contact opens UserInfoActivity with the contact's id and department id.
 */
package cn.quataren.npc.ui.fragment.addressbook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quataren.npc.R;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.model.event.AddressBookDepartItemClickEvent;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.quataren.npc.ui.adapter.addressbook.DepartContactAdapter;
import cn.quataren.npc.widget.treeview.TreeNode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class DepartContactFragment extends SupportFragment {

    private static final String TAG = "DepartContactFragment";
    /**
     * Bound by ButterKnife in onCreateView and null before that, so initContact may only run after
     * onCreateView.
     */
    @BindView(R.id.content_depart)
    RecyclerView recyclerView;
    /**
     * Each item is either a DepartModel or a ContactModel; the click handler tells them apart with
     * instanceof.
     */
    private List<Object> contacts;
    /**
     * Created by whichever of setContacts or initContact runs first; initContact keeps an adapter
     * that already exists.
     */
    private DepartContactAdapter adapter;

    public List<Object> getContacts() {
        return contacts;
    }

    /**
     * Stores the list and builds an adapter over it, or hands it to the existing adapter.
     */
    public void setContacts(List<Object> contacts) {
        this.contacts = contacts;
        if (this.adapter == null) {
            this.adapter = new DepartContactAdapter(contacts);
        } else {
            this.adapter.setNewData(contacts);
        }
        this.adapter.notifyDataSetChanged();
    }

    public static DepartContactFragment newInstance(List<Object> departs) {
        DepartContactFragment f = new DepartContactFragment();
        Bundle args = new Bundle();
        // The cast requires the runtime list to be Serializable. Callers in this code pass
        // ArrayList, which is.
        args.putSerializable("departs", (Serializable) departs);
        f.setArguments(args);
        return f;
    }

    public static DepartContactFragment newInstance() {
        DepartContactFragment f = new DepartContactFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Unchecked cast back from the arguments. It must run before onViewCreated, which passes
        // the list to initContact.
        contacts = (List<Object>) getArguments().getSerializable("departs");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_depart_contact, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContact(contacts);
    }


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

    private void initContact(final List<Object> data) {
        // Layout manager, divider and animator are set each time the view is created, because a
        // new RecyclerView is inflated each time.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 0, R.color.transparent));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // If setContacts already built an adapter, that adapter and its list are kept and the data
        // argument is not used.
        if (adapter == null) {
            adapter = new DepartContactAdapter(data);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter, so its runtime type decides between opening a
                // sub-level and opening a profile.
                Object data = adapter.getItem(position);
                if (data instanceof DepartModel) {
                    DepartModel depart = (DepartModel) data;
                    List<DepartModel> departs = depart.getChildren();
                    List<ContactModel> contacts = depart.getContacts();
                    List<Object> datas = new ArrayList<>();
                    // Contacts are added before sub-departments, so people are listed above child
                    // departments. A null list is skipped, because addAll throws on
                    // null.
                    if (contacts != null) {
                        datas.addAll(contacts);
                    }
                    if (departs != null) {
                        datas.addAll(departs);
                    }
                    // Navigation happens only when the department has at least one contact or
                    // child department. Tapping an empty department does nothing, so no breadcrumb
                    // segment is added without a matching screen.
                    if (datas != null && datas.size() > 0) {
                        DepartContactFragment fragment = DepartContactFragment.newInstance(datas);
                        // start pushes the new fragment onto the Fragmentation stack. The event
                        // posted next makes the container append the department title to its
                        // breadcrumb.
                        start(fragment);
                        EventBus.getDefault().post(new AddressBookDepartItemClickEvent(((DepartModel) data).getTitle()));
                    }
                } else if (data instanceof ContactModel) {
                    ContactModel contactModel = (ContactModel) data;
                    // Both ids are turned into strings by concatenating them with "".
                    UserInfoActivity.startActiviy(getContext(),contactModel.getId()+"",contactModel.getDepId()+"");
                }
                data.hashCode();
            }
        });
        recyclerView.setAdapter(adapter);
    }


    private List<TreeNode> createNode(List<DepartModel> departs, AddressBookObj data) {
        List<TreeNode> nodes = new ArrayList<>();
        for (DepartModel depart : departs) {
            TreeNode node = new TreeNode<>(depart);
            nodes.add(node);
            List<ContactModel> contacts = findDepUsers(depart, data);
            if (contacts != null) {
                for (ContactModel contact : contacts) {
                    node.addChild(new TreeNode<>(contact));
                }
            }
            if (depart.getChildren() != null && depart.getChildren().size() > 0) {
                for (TreeNode item : createNode(depart.getChildren(), data)) {
                    node.addChild(item);
                }
            }
        }
        return nodes;
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }
}
