/*
 * Loads every phone number from the device contacts in the background and makes one contact per
 * number, each with an initial letter. It hands that list to the pick adapter, or shows an empty
 * view when there are none. Check state lives in the PickManager singleton: row clicks toggle a
 * contact there, and the fragment, registered as a listener from onCreate to onDestroy, redraws
 * the list whenever that state changes. The side bar scrolls to the first contact of the touched
 * letter once the adapter exists.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.widget.rce.CharacterParser;
import cn.quataren.npc.widget.rce.SideBar;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

import java.util.ArrayList;

public class CallPhoneContactPickFragment extends Fragment implements PickManager.OnCheckStatusUpdateListener, View.OnClickListener, CallPhoneContactPickAdapter.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {


    private RecyclerView recyclerView;
    private String selfPhone;
    private SideBar sideBar;
    private CallPhoneContactPickAdapter adapter;
    /**
     * Filled by the query callback and read once by the adapter's constructor, which builds its
     * own wrapper list. Later changes here need a new adapter to show.
     */
    private ArrayList<PhoneContact> phoneContactsList = new ArrayList<>();
    private CharacterParser characterParser;

    private FrameLayout flContactsListView; //外层FrameLayout
    private LinearLayout llEmptyLayout; //空界面

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and removed in onDestroy, so check changes made
        // elsewhere redraw this list.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_activity_phone_contacts, container, false);
        initView(view);
        // This is set after initView starts the query, which is safe only because the result is
        // delivered later through the handler on this thread.
        characterParser = CharacterParser.getInstance();
        return view;
    }

    private void initView(View view) {
        llEmptyLayout = (LinearLayout) view.findViewById(R.id.contacts_empty_layout);
        flContactsListView = (FrameLayout) view.findViewById(R.id.fl_list_view_phone_contact);
        recyclerView = (RecyclerView) view.findViewById(R.id.rce_list_view_phone_contact);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);
        initData();
    }

    @Override
    public void onCheckStatusUpdate() {
        // The adapter is null until the first query completes, so early updates are ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    //读取手机上存储的联系人
    private void initData() {
        // The Phone table has one row per number, so a contact with two numbers becomes two list
        // entries.
        Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // The cursor is read by column index, so these positions (1 name, 2 number, 4 contact id,
        // 5 photo, 6 lookup key) must stay in this order. Column 3 is only used for sorting.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1,
                "sort_key",
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };
        AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                phoneContactsList.clear();
                if (cursor != null && cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        String contactName = cursor.getString(1);
                        // Spaces are removed so the adapter's phone pattern can match. For
                        // example, "139 1234 5678" becomes "13912345678".
                        String contactPhone = cursor.getString(2)
                                .trim();// 去除从通讯录获取的电话号码中的空格
                        if (contactPhone.contains(" ")) {
                            String[] phones = contactPhone.split(" ");
                            contactPhone = "";
                            for (String phone : phones) {
                                contactPhone += phone;
                            }
                        }
                        int id = cursor.getInt(4);
                        String photoUri = cursor.getString(5);
                        String lookupKey = cursor.getString(6);
                        PhoneContact phoneContact = new PhoneContact();
                        phoneContact.setDisplayName(contactName);
                        phoneContact.setPhoneNum(contactPhone);
                        phoneContact.setContactId(id);
                        phoneContact.setPhotoUri(photoUri);
                        phoneContact.setLookUpKey(lookupKey);

                        // Takes the first character of the parser's result for the name and
                        // upper-cases it. A letter A–Z is kept; anything else, for example a
                        // digit, becomes "#".
                        String firstChar = characterParser.getSelling(phoneContact.getDisplayName())
                                .substring(0, 1).toUpperCase();
                        if (firstChar.matches("[A-Z]")) {
                            phoneContact.setFirstChar(firstChar.toUpperCase());
                        } else {
                            phoneContact.setFirstChar("#");
                        }

                        phoneContactsList.add(phoneContact);
                    }
                    cursor.close();
                    // A new adapter is built on each completed query, replacing any earlier one.
                    initRecyclerView();
                    llEmptyLayout.setVisibility(View.GONE);
                    flContactsListView.setVisibility(View.VISIBLE);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    llEmptyLayout.setVisibility(View.VISIBLE);
                    flContactsListView.setVisibility(View.GONE);
                }
            }
        };
        // Token and cookie are unused. Rows come back sorted by sort_key with the locale's
        // collation, which gives the adapter the order its headers rely on.
        asyncQueryHandler.startQuery(0, null, contactUri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    private void initRecyclerView() {
        adapter = new CallPhoneContactPickAdapter(getActivity(), phoneContactsList, this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onOnItemClick(PhoneContact phoneContact) {
        // Toggles the contact: it is checked if it is not in PickManager's checked set, and
        // unchecked if it is.
        boolean isChecked = !PickManager.getInstance().getCheckedPhoneContacts().contains(phoneContact);
        PickManager.getInstance().toCheckPhoneContact(phoneContact, isChecked);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The side bar can be touched before the query finishes and the adapter exists.
        if (adapter == null) {
            return;
        }
        // Letters with no contacts scroll to position 0, the result getFirstCharPosition gives
        // when nothing matches.
        recyclerView.scrollToPosition(adapter.getFirstCharPosition(s));
    }

}
