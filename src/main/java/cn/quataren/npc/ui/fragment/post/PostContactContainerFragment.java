/*
 * Hosts an address book for picking a contact. On first lazy init it loads the data through
 * PostContactDataPresenter behind a progress dialog and attaches each department's users by id. It
 * then loads a PostDepartContactFragment holding the top-level departments as its child root. A
 * breadcrumb shown in tvIndex is kept in partIndexs: each department click event from a child
 * appends a name, and refreshBackDepartIndex removes the last one but never the root label.
 */
package cn.quataren.npc.ui.fragment.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.model.event.AddressBookDepartItemClickEvent;
import cn.quataren.npc.presenter.PostContactDataPresenter;
import cn.quataren.npc.ui.fragment.base.BaseMainFragment;
import cn.quataren.npc.view.ContactListView;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.XKProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostContactContainerFragment extends BaseMainFragment implements ContactListView{


    PostDepartContactFragment departFragment;

    private TextView tvIndex;
    /**
     * Breadcrumb parts in order. The first is the root label added on lazy init, and later parts
     * start with ">".
     */
    private List<String> partIndexs = new ArrayList<>();

    public static PostContactContainerFragment newInstance() {

        PostContactContainerFragment fragment = new PostContactContainerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        // Inflated without a parent, so the container's layout params are not applied.
        return inflater.inflate(R.layout.fragment_post_contact_container, null);
    }


    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        tvIndex = (TextView)view.findViewById(R.id.tv_index);
        // onCreate already registers this instance, and EventBus rejects registering the same
        // subscriber twice, so this guard only matters after onDestroyView has unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The request starts before the root label is set. Its result arrives later through
        // showResult.
        getDepartContact();
        partIndexs.add("全部");
        tvIndex.setText(partIndexs.get(0));
    }

    private List<ContactModel> contacts = new ArrayList<>();

    public List<ContactModel> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }

    private void getDepartContact(){
        PostContactDataPresenter contactDataPresenter = new PostContactDataPresenter(this);
        XKProgressDialog.show(_mActivity,"联系人获取中");
        contactDataPresenter.getAddressBookData(getActivity());
    }
    @Override
    public void showResult(AddressBookObj addressBookObj) {
        XKProgressDialog.hideDialog(_mActivity);
        if(addressBookObj!=null){

            // Users are attached before the list is built, so opening a department can show its
            // people.
            addContactToDepart(addressBookObj.getDeps(),addressBookObj);

            List<Object> data = new ArrayList<>();
            data.addAll(addressBookObj.getDeps());

            // Only top-level departments are passed. Deeper levels are reached through each
            // department's children.
            departFragment = PostDepartContactFragment.newInstance(data);
            loadRootFragment(R.id.content,departFragment);
        }
    }

    @Override
    public void onError(String error) {
        XKProgressDialog.hideDialog(_mActivity);
        // Empty messages are not shown, but the dialog is hidden in either case.
        if(!TextUtils.isEmpty(error))
            CommonToast.showToastMsg(_mActivity,error);
    }

    /**
     * Walks the tree depth first, recursing into each non-empty children list. A department with
     * no entry in the user map keeps whatever contacts it had.
     */
    private void addContactToDepart(List<DepartModel> departs,AddressBookObj data){
        for (DepartModel depart:departs) {

            List<ContactModel> contacts = findDepUsers(depart,data);
            if(contacts!=null){
                depart.setContacts(contacts);
            }
            if(depart.getChildren()!=null&&depart.getChildren().size()>0){
                addContactToDepart(depart.getChildren(),data);
            }
        }
    }

    private List<ContactModel> findDepUsers(DepartModel depart, AddressBookObj data){
        Map<String,List<ContactModel>> contacts = data.getDepuser();
        // The map is keyed by the department id as text, so id 12 looks up "12". A missing key
        // yields null.
        return contacts.get(String.valueOf(depart.getId()));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDepartIndexEvevt(AddressBookDepartItemClickEvent event) {
        // For example, after clicking departments A then B, the parts are the root label, ">A" and
        // ">B", and the label shows them joined with nothing between.
        partIndexs.add(">"+event.getDepartName());
        StringBuilder partStrBuilder = new StringBuilder();
        for (int i = 0; i < partIndexs.size(); i++) {
            partStrBuilder.append(partIndexs.get(i));
        }
        tvIndex.setText(partStrBuilder.toString());
    }


    /**
     * With only the root label left this does nothing, so the root is never removed.
     */
    public void refreshBackDepartIndex() {
        if (partIndexs.size() > 1) {
            partIndexs.remove(partIndexs.size() - 1);
            StringBuilder partStrBuilder = new StringBuilder();
            for (int i = 0; i < partIndexs.size(); i++) {
                partStrBuilder.append(partIndexs.get(i));
            }
            tvIndex.setText(partStrBuilder.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in onViewCreated, which registers again if the view is
        // recreated.
        EventBus.getDefault().unregister(this);
    }
}
