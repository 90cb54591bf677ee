/*
 * Shows one level of the address-book tree as a list mixing departments and contacts, built from
 * the list given to newInstance. Tapping a department starts a new instance of this fragment with
 * that department's sub-departments followed by its contacts, and posts a click event for the
 * breadcrumb. Tapping a contact posts a PostSendUserEvent with its id and name, then finishes the
 * activity. setContacts and initContact share one adapter, and whichever runs first creates it.
 */
package cn.quataren.npc.ui.fragment.post;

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
import cn.quataren.npc.event.PostSendUserEvent;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.model.event.AddressBookDepartItemClickEvent;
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

public class PostDepartContactFragment extends SupportFragment {

    private static final  String TAG = PostDepartContactFragment.class.getSimpleName();

    @BindView(R.id.content_depart)
    RecyclerView recyclerView;
    /**
     * Rows for this level. Each entry is a DepartModel or a ContactModel.
     */
    private List<Object> contacts;

    public List<Object> getContacts() {
        return contacts;
    }

    /**
     * Replaces the rows. If called before the view exists, it creates the adapter, and initContact
     * then reuses it instead of building one from the arguments.
     */
    public void setContacts(List<Object> contacts) {
        this.contacts = contacts;
        if(adapter==null){
            adapter = new DepartContactAdapter(contacts);
        } else {
            adapter.setNewData(contacts);
        }
        adapter.notifyDataSetChanged();
    }

    private DepartContactAdapter adapter;

    public static PostDepartContactFragment newInstance(List<Object> departs) {
        PostDepartContactFragment f = new PostDepartContactFragment();
        Bundle args = new Bundle();

        // Only cast here, so the list and its elements must be Serializable at runtime. onCreate
        // reads it back under the same key.
        args.putSerializable("departs", (Serializable) departs);
        f.setArguments(args);
        return f;
    }

    public static PostDepartContactFragment newInstance() {
        PostDepartContactFragment f = new PostDepartContactFragment();
        return f;
    }


    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Unchecked cast of the argument list back to the rows.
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
        // Passes the argument list on. initContact uses it only when setContacts has not already
        // created an adapter.
        initContact(contacts);
    }

    /**
     * Linear search of the user map for the key equal to the department id as text. Returns null
     * when no key matches.
     */
    private List<ContactModel> findDepUsers(DepartModel depart, AddressBookObj data){
        List<ContactModel> result = null;
        Map<String,List<ContactModel>> contacts = data.getDepuser();
        for (String key:contacts.keySet()){
            if(String.valueOf(depart.getId()).equals(key)){
                result = contacts.get(key);
                break;
            }
        }
        return result;
    }

    private void initContact(List<Object> data) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 0 ,R.color.transparent));//分割线
        recyclerView.setItemAnimator(new DefaultItemAnimator());



        if (adapter==null){
            adapter = new DepartContactAdapter(data);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row comes from the adapter passed to the callback, so its type is checked at
                // click time.
                Object data = adapter.getItem(position);
                if(data instanceof  DepartModel) {
                    DepartModel depart = (DepartModel)data;

                    List<DepartModel> departs = depart.getChildren();
                    List<ContactModel> contacts = depart.getContacts();
                    // Sub-departments are added first, then contacts. A department with neither
                    // opens nothing and posts no event.
                    List<Object> datas = new ArrayList<>();
                    if(departs!=null) {
                        datas.addAll(departs);
                    }
                    if(contacts!=null) {
                        datas.addAll(contacts);
                    }
                    if(datas!=null&&datas.size()>0) {
                        PostDepartContactFragment fragment = PostDepartContactFragment.newInstance(datas);
                        // start pushes the new level onto the fragment stack, so back returns to
                        // the current level.
                        start(fragment);
                        //选中部门
                        EventBus.getDefault().post(new AddressBookDepartItemClickEvent(((DepartModel)data).getTitle()));
                    }
                }else if(data instanceof  ContactModel){
                    //选中联系人
                    ContactModel contactModel = (ContactModel)data;
                    // The id becomes text by string concatenation, so id 7 is sent as "7".
                    EventBus.getDefault().post(new PostSendUserEvent(""+contactModel.getId(),contactModel.getUserName()));
                    // Finishing the activity closes the whole picker after one choice.
                    getActivity().finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Builds one TreeNode per department. Its users come first as children, then the nodes of its
     * sub-departments, recursing depth first.
     */
    private List<TreeNode> createNode(List<DepartModel> departs,AddressBookObj data){
        List<TreeNode> nodes = new ArrayList<>();
        for (DepartModel depart:departs) {
            TreeNode node = new TreeNode(depart);
            nodes.add(node);
            List<ContactModel> contacts = findDepUsers(depart,data);
            if(contacts!=null){
                TreeNode childNode;
                for (ContactModel contact:contacts) {
                    childNode = new TreeNode(contact);
                    node.addChild(childNode);
                }
            }
            if(depart.getChildren()!=null&&depart.getChildren().size()>0){
                for (TreeNode item:createNode(depart.getChildren(),data)) {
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
