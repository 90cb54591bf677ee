/*
 * Base screen for picking staff. Callers start it through the static helpers, which put initial
 * ids, uncheckable ids, a limit and a self flag into the intent. On a fresh start these values
 * seed the shared PickManager singleton, which then reports selection changes back here. The count
 * label and the confirm button follow the checked count; the label opens the picked-staff list and
 * confirm hands the ids to subclasses. The selection is shut down in onDestroy unless state was
 * just saved, so it survives recreation.
 */
package cn.quataren.npc.rce.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.organization.PickedStaffListActivity;
import cn.quataren.npc.rce.searchx.BaseSearchableActivity;
import cn.quataren.npc.rce.searchx.SearchSupportActivity;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract  class BasePickActivity extends BaseSearchableActivity implements PickStaffListener, View.OnClickListener,
        FragmentManager.OnBackStackChangedListener, SearchSupportActivity {

    private static final String tag = BasePickActivity.class.getSimpleName();
    public static final String INITIAL_CHECKED_IDS = "initialCheckedIds";
    public static final String UN_CHECKABLE_IDS = "uncheckableIds";
    public static final String LIMIT = "limit";
    public static final String SELF_CHECK_FLAG = "selfCheckFlag";
    private static final int MAX_LIMIT = 3000;
    /**
     * Request code for the picked-staff list; an OK result from that screen confirms the pick
     * directly, see onActivityResult.
     */
    private static final int REQUEST_CODE_REMOVE_SELECTED = 0;

    public static final String PICKED_IDS = "pickedIds";

    protected TextView countTextView;
    protected TextView confirmTextView;
    /**
     * Shared singleton that holds the selection; it outlives this activity, so its pick is started
     * and shut down in step with this screen's lifecycle.
     */
    private PickManager pickManager;

    /**
     * The extras put into the intent here are read back only on a fresh start, except the self
     * flag, which is also read on recreation. See setupPickManager.
     */
    public static void startPickActivity(Context context, Class<? extends BasePickActivity> pickActivityClazz,
                                         ArrayList<String> initialCheckedIds, ArrayList<String> uncheckableIds, int limit,
                                         int selfCheckFlag) {
        Intent intent = buildStartPickIntent(context, pickActivityClazz, initialCheckedIds, uncheckableIds, limit, selfCheckFlag);
        context.startActivity(intent);
    }



    public static PickerBuilder newPickerBuilder(){
        return new PickerBuilder();
    }

    public static class PickerBuilder{
        public PickerBuilder pickerClass(){
            return this;
        }

        public PickerBuilder limit(){
            return this;
        }

        public void pick(){

        }

        private  Class<? extends BasePickActivity> clazz;



    }
    public static void startPickActivityForResult(Activity context,
                                                  Class<? extends BasePickActivity> pickActivityClazz, int requestCode,
                                                  ArrayList<String> initialCheckedIds, ArrayList<String> uncheckableIds, int limit,
                                                  int selfCheckFlag) {
        // Same extras as startPickActivity; the result comes back to the caller's onActivityResult
        // under requestCode.
        Intent intent = buildStartPickIntent(context, pickActivityClazz, initialCheckedIds,
                uncheckableIds, limit, selfCheckFlag);
        context.startActivityForResult(intent, requestCode);
    }

    private static Intent buildStartPickIntent(Context context, Class<? extends BasePickActivity> pickActivityClazz,
                                               ArrayList<String> initialCheckedIds, ArrayList<String> uncheckableIds, int limit,
                                               int selfCheckFlag) {
        Intent intent = new Intent(context, pickActivityClazz);
        intent.putExtra(INITIAL_CHECKED_IDS, initialCheckedIds);
        intent.putExtra(UN_CHECKABLE_IDS, uncheckableIds);
        // limit is always written here, so the Integer.MAX_VALUE default in setupPickManager
        // applies only to intents built some other way.
        intent.putExtra(LIMIT, limit);
        intent.putExtra(SELF_CHECK_FLAG, selfCheckFlag);
        return intent;
    }

  

    /**
     * Set from the intent on a fresh start and on recreation, so the default of 1 applies only
     * before onCreate. A value of 1 makes confirm include the current user.
     */
    private int selfCheckFlag = PickManager.FLAG_SELF_UNCHECKABLE_BUT_INCLUDE;
 

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countTextView = (TextView) findViewById(R.id.selectedContactsCountTextView);
        countTextView.setOnClickListener(this);
        confirmTextView = (TextView) findViewById(R.id.confirmButton);
        confirmTextView.setOnClickListener(this);
        // Fetched here because recreation skips setupPickManager, yet updateCountView and
        // onDestroy both use this field.
        pickManager = PickManager.getInstance();
        // Only a fresh start seeds PickManager from the intent; after recreation the singleton
        // keeps its earlier selection, because onDestroy skipped the shutdown.
        if (savedInstanceState == null) {
            setupPickManager(getIntent());
      
        } else {
            // On recreation only the self flag is restored, with
            // FLAG_SELF_UNCHECKABLE_AND_NOT_INCLUDE as the fallback, the same default that
            // setupPickManager uses.
            selfCheckFlag = getIntent().getIntExtra(SELF_CHECK_FLAG, PickManager.FLAG_SELF_UNCHECKABLE_AND_NOT_INCLUDE);
        }
        Log.e("xk",tag +"  onCreate  ");
        // Registered on every create, including recreation, so the new instance receives the
        // selection callbacks.
        pickManager.setPickStaffListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set by an earlier save: the screen is visible again, so a later destroy
        // with no new save shuts the pick down.
        isSaveInstance = false;
        // Refreshes the count because the selection may have changed while another screen, such as
        // the picked-staff list, was on top.
        updateCountView();
    }




    private void setupPickManager(Intent intent) {
        ArrayList<String> initialCheckedIds = intent.getStringArrayListExtra(INITIAL_CHECKED_IDS);
        List<String> uncheckableIds = intent.getStringArrayListExtra(UN_CHECKABLE_IDS);
        int limit = intent.getIntExtra(LIMIT, Integer.MAX_VALUE);
        selfCheckFlag = intent.getIntExtra(SELF_CHECK_FLAG, PickManager.FLAG_SELF_UNCHECKABLE_AND_NOT_INCLUDE);
        pickManager = PickManager.getInstance();
        initPickManager(initialCheckedIds, uncheckableIds, limit);
    }

    /**
     * Subclasses may override this to seed PickManager differently; it runs only on a fresh start,
     * after selfCheckFlag is set, and startPick receives that flag.
     */
    protected void initPickManager(ArrayList<String> initialCheckedIds, List<String> uncheckableIds, int limit) {
        pickManager.startPick(initialCheckedIds, uncheckableIds, limit, selfCheckFlag);
    }

    /**
     * Set when state is saved and cleared when the screen resumes. While set, it makes onDestroy
     * keep the PickManager selection.
     */
    private boolean isSaveInstance;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            isSaveInstance = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after onSaveInstanceState so that recreation keeps the shared selection; any
        // other destroy ends the pick here.
        if (!isSaveInstance) {
            onPickManagerShutDown();
        }
    }

    /**
     * Hook for subclasses that need different teardown; the default ends the PickManager pick.
     */
    protected void onPickManagerShutDown(){
        pickManager.shutdownPick();
    }

    @Override
    protected int onResolveContentLayout() {
        return R.layout.rce_contactx_pick_ctivity;
    }

    @Override
    protected Fragment onResolveContentFragment() {
        return onResolvePickFragment();
    }


    protected abstract Fragment onResolvePickFragment();

    @Override
    public void onPickStaff(List<String> checkedStaffIds, boolean checked) {
        updateCountView();

    }




    @Override
    public void onPickStaffOverMaxLimit(int toCheckCount) {
        Toast.makeText(this, getString(R.string.rce_pick_max_number, toCheckCount), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called after the ids-only overload, and only when PickManager returns a non-null phone list;
     * the default does nothing.
     */
    protected void onClickConfirmButton(List<String> checkedStaffIds, ArrayList<PhoneContact> phones) {

    }



 

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                onClickConfirmButton();
          
                break;
            case R.id.selectedContactsCountTextView:
                onPickSummaryViewClick();
                break;
            default:
                super.onClick(v);
        }
    }

    protected void updateCountView() {
        // Uses getCheckedStaffIds whatever selfCheckFlag is, unlike onClickConfirmButton, which
        // may switch to the include-self set.
        Set<String> set = pickManager.getCheckedStaffIds();
        countTextView.setText(getString(R.string.rce_selected_contacts_count, set.size()));
        updateCountEnable(set.size());
    }

    protected void updateCountEnable(int count) {
        // With nothing checked there is nothing to list or confirm, so both controls are disabled;
        // any count from 1 up enables and highlights them.
        if (count == 0){
            countTextView.setEnabled(false);
            confirmTextView.setEnabled(false);
            countTextView.setTextColor(getResources().getColor(R.color.gray));
            confirmTextView.setTextColor(getResources().getColor(R.color.gray));
        }else {
            countTextView.setEnabled(true);
            confirmTextView.setEnabled(true);
            countTextView.setTextColor(getResources().getColor(R.color.rce_search_highlight));
            confirmTextView.setTextColor(getResources().getColor(R.color.rce_search_highlight));
        }
    }


    protected void onPickSummaryViewClick() {
        startCheckedContactListActivity();
    }

    private void startCheckedContactListActivity() {
        Set<String> set = pickManager.getCheckedStaffIds();
        // An empty or null selection opens nothing; updateCountEnable has also disabled the label
        // in that case.
        if (set == null || set.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, PickedStaffListActivity.class);
        // On return, onResume refreshes the count, and an OK result goes through onActivityResult
        // to confirm.
        startActivityForResult(intent, REQUEST_CODE_REMOVE_SELECTED);

    }
    /**
     * Receives the final ids as a new list, so a subclass can change that list without touching
     * PickManager's set.
     */
    protected abstract void onClickConfirmButton(List<String> checkedStaffIds);

    /**
     * Picks the include-self set only for FLAG_SELF_UNCHECKABLE_BUT_INCLUDE; any other flag
     * confirms with getCheckedStaffIds.
     */
    public void onClickConfirmButton() {
        Set<String> set ;
        if (selfCheckFlag == PickManager.FLAG_SELF_UNCHECKABLE_BUT_INCLUDE){
            set = pickManager.getCheckedStaffIdsIncludeSelf();
        }else {
            set = pickManager.getCheckedStaffIds();
        }
        List<String> checkedStaffIds = new ArrayList<>(set);
        onClickConfirmButton(checkedStaffIds);
        // Phone contacts come straight from the singleton; a null list skips the second callback,
        // while an empty list still triggers it.
        ArrayList<PhoneContact> phones = PickManager.getInstance().getCheckedContaceExcludeStaff();
        if(phones != null){
            onClickConfirmButton(checkedStaffIds, phones);
        }
      
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the picked-staff list confirms at once with whatever selection
        // remains; any other result only falls through to super.
        if (requestCode == REQUEST_CODE_REMOVE_SELECTED && resultCode == RESULT_OK) {
            onClickConfirmButton();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exposes the flag that decides which id set confirm sends.
     */
    public int getSelfCheckFlag(){
        return selfCheckFlag;
    }
}
