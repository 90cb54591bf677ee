/*
 * Extends the contact multi-picker so a conference call can be set up from staff and phone
 * contacts together. Callers start it through startCallContactPickActivityForResult, which passes
 * staff ids and phone contacts that cannot be picked and subtracts their count from the limit.
 * PickManager holds the selection; this activity registers for its check updates in onCreate,
 * refreshes the count on each update, and unregisters in onDestroy. Confirming sends the chosen
 * staff ids, minus the current user, and phone contacts to CallOpeningActivity and closes the
 * picker.
 */
package cn.quataren.npc.rce.call.conference;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.call.CallOpeningActivity;
import cn.quataren.npc.rce.picker.BasePickActivity;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CallContactPickActivity extends ContactMultiPickActivity implements OnPhoneContactItemClickListener, PickManager.OnCheckStatusUpdateListener {
    protected CallContactPickFragment contactPickFragment;

    /**
     * Key for the phone contacts that cannot be picked, shared by the start intent and onCreate.
     */
    public static final String UNCHECKABLE_PHONE_CONTACTS = "unCheckable_phone_contacts";
    /**
     * Key under which checked phone contacts survive activity recreation.
     */
    public static final String CHECKED_PHONE_CONTACTS = "checked_phone_contacts";

    private ArrayList<PhoneContact> unCheckablePhoneContactList = new ArrayList<>();
    protected ArrayList<PhoneContact> checkedPhoneContactList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both lists are filled before super.onCreate runs, so they are in place for
        // initPickManager.
        if (getIntent().getParcelableArrayListExtra(UNCHECKABLE_PHONE_CONTACTS) != null) {
            unCheckablePhoneContactList = getIntent().getParcelableArrayListExtra(UNCHECKABLE_PHONE_CONTACTS);
        }
        if (savedInstanceState != null) {
            // Restores the checked phone contacts written by onSaveInstanceState.
            checkedPhoneContactList = savedInstanceState.getParcelableArrayList(CHECKED_PHONE_CONTACTS);
        }
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so a finished picker stops getting check
        // updates.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
    }

    public static void startCallContactPickActivityForResult(Activity context,
                                                             Class<? extends BasePickActivity> pickActivityClazz,
                                                             int requestCode,
                                                             @Nullable ArrayList<String> initialCheckedIds,
                                                             @Nullable ArrayList<String> uncheckableIds,
                                                             @Nullable ArrayList<PhoneContact> unCheckablePhoneContacts,
                                                             int limit,
                                                             int selfCheckFlag) {
        // Null lists become empty so their sizes can be subtracted below and the extras are never
        // null.
        if (uncheckableIds == null) {
            uncheckableIds = new ArrayList<>();
        }
        if(unCheckablePhoneContacts == null){
            unCheckablePhoneContacts = new ArrayList<>();
        }
        // The remaining limit excludes participants already fixed: limit 16 with 3 uncheckable ids
        // and 1 uncheckable phone contact leaves 12.
        Intent intent = buildStartPickIntent(context, pickActivityClazz, initialCheckedIds, uncheckableIds, unCheckablePhoneContacts, limit - uncheckableIds.size() - unCheckablePhoneContacts.size(), selfCheckFlag);
        context.startActivityForResult(intent, requestCode);
    }

    private static Intent buildStartPickIntent(Context context, Class<? extends BasePickActivity> pickActivityClazz,
                                               ArrayList<String> initialCheckedIds, ArrayList<String> uncheckableIds,
                                               ArrayList<PhoneContact> unCheckable_phone_contacts, int remainLimit, int selfCheckFlag) {
        Intent intent = new Intent(context, pickActivityClazz);
        intent.putExtra("initialCheckedIds", initialCheckedIds);
        intent.putExtra("uncheckableIds", uncheckableIds);
        intent.putExtra("limit", remainLimit);
        intent.putExtra("selfCheckFlag", selfCheckFlag);
        // Stored under UNCHECKABLE_PHONE_CONTACTS so onCreate of the started activity can read it
        // back.
        intent.putParcelableArrayListExtra(UNCHECKABLE_PHONE_CONTACTS, unCheckable_phone_contacts);

        return intent;
    }

    @Override
    protected void initPickManager(ArrayList<String> initialCheckedIds, List<String> uncheckableIds, int limit) {
        // Hands PickManager both the staff and the phone contact lists, checked and uncheckable,
        // together with the reduced limit.
        PickManager.getInstance().startPick(initialCheckedIds, checkedPhoneContactList, uncheckableIds, unCheckablePhoneContactList, limit, getSelfCheckFlag(),true);
    }

    @Override
    protected Fragment onResolvePickFragment() {
        contactPickFragment = new CallContactPickFragment();
        return contactPickFragment;
    }

    @Override
    public void onPickStaffOverMaxLimit(int toCheckCount) {
        Toast.makeText(this, getString(R.string.rce_conference_call_maximum), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void updateCountView() {
        // The count covers checked staff and checked phone contacts together.
        int checkedCount = PickManager.getInstance().getCheckedContactsAndPhones().size();
        countTextView.setText(getString(R.string.rce_selected_contacts_count, checkedCount));
        updateCountEnable(checkedCount);
    }

    @Override
    protected void onPickSummaryViewClick() {
        Intent intent = new Intent(this, PickedParticipantListActivity.class);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Left empty; confirmation is handled by the overload that also receives phone contacts.
     */
    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {

    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds, ArrayList<PhoneContact> checkedPhoneContacts) {
        Intent intent = new Intent(this, CallOpeningActivity.class);
        intent.putParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS, checkedPhoneContacts);
        // Removes the current user's id from the checked list so the caller is not added as a
        // member of their own call.
        checkedStaffIds.remove(CacheTask.getInstance().getMyStaffInfo().getUserId());
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, new ArrayList<String>(checkedStaffIds));
        startActivity(intent);
        // Finishing keeps the back button from returning to the picker once the call screen opens.
        finish();
    }

    @Override
    public void onPhoneContactItemClick() {
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        // The phone contact list opens only when the permission check reports READ_CONTACTS as
        // granted.
        if (PermissionCheckUtil.requestPermissions(this, permissions)) {
            CallPhoneContactPickFragment phoneContactPickFragment = new CallPhoneContactPickFragment();
            // Added on top of the contact list with a back-stack entry, so back returns to the
            // staff list; commitAllowingStateLoss avoids an exception if state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .add(containerViewId, phoneContactPickFragment)
                    .addToBackStack("phoneContactPickFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case RESULT_OK:
                        // A confirmed summary list acts like pressing the confirm button here.
                        onClickConfirmButton();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(CHECKED_PHONE_CONTACTS, checkedPhoneContactList);
    }

    @Override
    public void onCheckStatusUpdate() {
        // Each selection change in PickManager refreshes the count and the enabled state of the
        // confirm button.
        updateCountView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }
}
