/*
 * Runs the address-book screen and keeps its breadcrumb. On lazy init it asks ContactDataPresenter
 * for the address book while a progress dialog is shown. When showResult receives data, it walks
 * the department tree and attaches each department's contacts from the depuser map. It then loads
 * a DepartContactFragment with the top-level departments into R.id.content. The breadcrumb in
 * partIndexs is shown in tvIndex: each AddressBookDepartItemClickEvent, posted by
 * DepartContactFragment when a department is opened, appends a segment, and refreshBackDepartIndex
 * removes one. The EventBus subscription is taken in onCreate and onViewCreated and dropped in
 * onDestroyView.
 */
package cn.quataren.npc.ui.fragment.addressbook;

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
import cn.quataren.npc.presenter.ContactDataPresenter;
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

public class ContactContainerFragment extends BaseMainFragment implements ContactListView {

    /**
     * Replaced by a new instance every time showResult receives a non-null address book.
     */
    DepartContactFragment departFragment;
    /**
     * Breadcrumb segments. Index 0 is the root label added in onLazyInitView, and every later
     * entry carries a leading ">", so plain concatenation gives text such as the root label
     * followed by ">A>B".
     */
    private List<String> partIndexs = new ArrayList<>();
    private TextView tvIndex;


    private List<ContactModel> contacts = new ArrayList<>();


    public static ContactContainerFragment newInstance() {
        ContactContainerFragment fragment = new ContactContainerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle saved) {
        // Inflated with a null parent, so the layout_* attributes of the layout's root element are
        // not applied against the container.
        return inflater.inflate(R.layout.contact_container_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saved) {
        super.onViewCreated(view, saved);
        // tvIndex must be found here, because both onLazyInitView and the event handler write to
        // it.
        tvIndex = (TextView) view.findViewById(R.id.tv_index);
        // onCreate has normally registered already, and EventBus throws when an already registered
        // subscriber registers again, so registration happens only when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The request is asynchronous, so the root label is pushed and shown before any data
        // arrives. Because it sits at index 0, refreshBackDepartIndex never removes it.
        getDepartContact();
        partIndexs.add("全部");
        tvIndex.setText(partIndexs.get(0));
    }

    public List<ContactModel> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }

    private void getDepartContact() {
        ContactDataPresenter contactDataPresenter = new ContactDataPresenter(this);
        // Opened before the request and closed in both showResult and onError, so either outcome
        // dismisses it.
        XKProgressDialog.show(_mActivity, "联系人获取中");
        contactDataPresenter.getAddressBookData(getActivity());
    }

    @Override
    public void showResult(AddressBookObj addressBookObj) {
        XKProgressDialog.hideDialog(_mActivity);
        // On a null result the dialog is still closed, but no list fragment is loaded.
        if (addressBookObj != null) {
            // Runs before the list is built, so the DepartModel objects passed into the child
            // fragment's arguments already hold their contacts. That fragment reads those contacts
            // when a department is tapped.
            addContactToDepart(addressBookObj.getDeps(), addressBookObj);
            List<Object> data = new ArrayList<>();
            data.addAll(addressBookObj.getDeps());
            departFragment = DepartContactFragment.newInstance(data);
            loadRootFragment(R.id.content, departFragment);
        }
    }

    @Override
    public void onError(String error) {
        XKProgressDialog.hideDialog(_mActivity);
        if (!TextUtils.isEmpty(error)) {
            CommonToast.showToastMsg(_mActivity, error);
        }
    }

    /**
     * Depth-first walk of the whole department tree. A department with no entry in the depuser map
     * keeps whatever contacts it already had. Example: department 1 with child 5 and a depuser map
     * {"1":[a], "5":[b,c]} gives department 1 [a] and department 5 [b,c].
     */
    private void addContactToDepart(List<DepartModel> departs, AddressBookObj data) {
        for (DepartModel depart : departs) {
            List<ContactModel> contacts = findDepUsers(depart, data);
            if (contacts != null) {
                depart.setContacts(contacts);
            }
            if (depart.getChildren() != null && depart.getChildren().size() > 0) {
                addContactToDepart(depart.getChildren(), data);
            }
        }
    }


    private List<ContactModel> findDepUsers(DepartModel depart, AddressBookObj data) {
        Map<String, List<ContactModel>> contacts = data.getDepuser();
        // The map is keyed by the department id as a string, so id 5 looks up "5". A missing key
        // returns null.
        return contacts.get(String.valueOf(depart.getId()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    /**
     * Delivered on the main thread, so tvIndex can be updated directly. The whole text is rebuilt
     * from the list: after a tap on "Finance" the list is [root, ">Finance"] and the label reads
     * the root label followed by ">Finance".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDepartIndexEvevt(AddressBookDepartItemClickEvent event) {
        partIndexs.add(">" + event.getDepartName());
        StringBuilder partStrBuilder = new StringBuilder();
        for (int i = 0; i < partIndexs.size(); i++) {
            partStrBuilder.append(partIndexs.get(i));
        }
        tvIndex.setText(partStrBuilder.toString());


    }

    public void refreshBackDepartIndex() {
        // Pops the last segment only while more than the root label remains. Example: [root, ">A",
        // ">B"] becomes [root, ">A"] and the label shows the root label followed by ">A".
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
        // Pairs with the registration in onCreate and onViewCreated, so events stop reaching this
        // fragment once its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
