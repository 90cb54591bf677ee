/*
 * Screen listing the participants currently picked for a conference call, where the user can
 * remove them and then confirm or leave. The picked set lives in the shared PickManager. Each
 * resume rebuilds the list from its checked staff ids and checked phone contacts, removals uncheck
 * there, and a registered check-status listener keeps the title count in step. Confirm finishes
 * with RESULT_OK, while back from the action bar or the system finishes with RESULT_CANCELED.
 * Neither path here restores picks already removed.
 */
package cn.quataren.npc.rce.call.conference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.search.PickedRemoveStaffSearchModule;
import cn.quataren.npc.rce.searchx.SimpleSearchActivity;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

public class PickedParticipantListActivity extends BaseActivity implements PickedParticipantListAdapter.OnRemoveParticipantButtonClickListener,
        View.OnClickListener, PickManager.OnCheckStatusUpdateListener {

    private PickedParticipantListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_contactx_check_list_fragment);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The listener must be set before setAdapter, since each holder takes it when created and
        // keeps it.
        adapter = new PickedParticipantListAdapter();
        adapter.setOnRemoveParticipantButtonClickListener(this);
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so the shared manager stops calling this
        // screen once it is destroyed.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        updateActionBar();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionVisible(View.GONE);
        // The confirm label is added by hand to the action bar layout, right-aligned and
        // vertically centred, with this activity as its click handler.
        RelativeLayout view = (RelativeLayout)findViewById(R.id.rl_actionbar);
        TextView textView = new TextView(this);
        textView.setOnClickListener(this);
        textView.setText(R.string.rce_confirm);
        textView.setTextColor(getResources().getColor(R.color.color_primary));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        view.addView(textView,params);
    }

    @Override
    public void onRemoveParticipantButtonClick(PickedParticipantListAdapter.ParticipantWrapper participant) {
        if (participant.value instanceof StaffInfo){
            StaffInfo staffInfo = (StaffInfo) participant.value;
            PickManager.getInstance().checkStaff(staffInfo.getUserId(), false);
        }else {
            PhoneContact phoneContact = (PhoneContact) participant.value;
            PickManager.getInstance().toCheckPhoneContact(phoneContact, false);
        }
        updateActionBar();
        adapter.removePickedParticipant(participant);
    }

    /**
     * Staff come first, loaded from the local database by the checked ids, followed by the checked
     * phone contacts; the list replaces the adapter's previous one.
     */
    public void loadConferenceParticipants(){
        List<PickedParticipantListAdapter.ParticipantWrapper> participants = new ArrayList<>();
        List<String> ids = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        List<StaffInfo> staffInfos = OrganizationTask.getInstance().getStaffInfoWithMainPathFromDb(ids);
        List<PhoneContact> phoneContacts = PickManager.getInstance().getCheckedContaceExcludeStaff();
        for (StaffInfo staffInfo : staffInfos) {
            PickedParticipantListAdapter.ParticipantWrapper participant = new PickedParticipantListAdapter.ParticipantWrapper();
            participant.value = staffInfo;
            participants.add(participant);
        }

        for (PhoneContact phoneContact : phoneContacts){
            PickedParticipantListAdapter.ParticipantWrapper participant = new PickedParticipantListAdapter.ParticipantWrapper();
            participant.value = phoneContact;
            participants.add(participant);
        }
        adapter.setParticipants(participants);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOptionClick() {
        // Opens a search screen; when it returns, onResume reloads the list from PickManager, so
        // changes made there appear here.
        SimpleSearchActivity.startSearchActivity(this, PickedRemoveStaffSearchModule.class);
    }

    @Override
    public void onBackClick() {
        setPhoneContactResult();
        super.onBackClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadConferenceParticipants();
    }

    @Override
    public void onBackPressed() {
        setPhoneContactResult();
        super.onBackPressed();
    }

    /**
     * Both back paths end here with RESULT_CANCELED; finish is called before the superclass back
     * handling runs.
     */
    private void setPhoneContactResult(){
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Counts every checked entry, staff and phone numbers alike, and formats the count into the
     * title string.
     */
    private void updateActionBar(){
        int count = PickManager.getInstance().getCheckedContactsAndPhones().size();
        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count), count));
    }

    @Override
    public void onCheckStatusUpdate() {
        updateActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }
}
