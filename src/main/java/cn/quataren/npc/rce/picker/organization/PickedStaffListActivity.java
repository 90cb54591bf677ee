/*
 * Hosts the list of currently picked staff and a confirm button in the action bar. The ids passed
 * in the "ids" extra go to PickedStaffListFragment, which reloads on each resume. The activity
 * also listens to the shared PickManager and keeps the action bar title showing the number of
 * checked staff. Confirm returns RESULT_OK and closes the screen.
 */
package cn.quataren.npc.rce.picker.organization;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.picker.search.PickedRemoveStaffSearchModule;
import cn.quataren.npc.rce.searchx.SimpleSearchActivity;
import cn.quataren.npc.rce.ui.BaseActivity;

import java.util.ArrayList;

public class PickedStaffListActivity extends BaseActivity implements View.OnClickListener, PickManager.OnCheckStatusUpdateListener {
    private PickedStaffListFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the fragment is added and removed in onDestroy, so the title follows
        // every check change while the activity lives.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        init();
    }

    private void init() {
        ArrayList<String> checkedIds = getIntent().getStringArrayListExtra("ids");
        fragment = PickedStaffListFragment.newFragment(checkedIds);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        // The built-in option button is hidden; the confirm text view added below on the right
        // takes its place.
        actionBar.setOptionVisible(View.GONE);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.rl_actionbar);
        TextView textView=new TextView(this);
        textView.setOnClickListener(this);
        textView.setText(R.string.rce_confirm);
        textView.setTextColor(getResources().getColor(R.color.color_primary));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        view.addView(textView,params);
        actionBar.setBackDrawable(getResources().getDrawable(R.drawable.btn_back_white));

        // Draws the count once now; later counts come from onCheckStatusUpdate.
        updateActionBar();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    @Override
    public void onOptionClick() {
        SimpleSearchActivity.startSearchActivity(this, PickedRemoveStaffSearchModule.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the picked staff on every return, so changes made while another screen was on
        // top show up here.
        if (fragment != null)
            fragment.loadCheckedStaff();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view has this listener, and no data is attached to the result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onCheckStatusUpdate() {
        updateActionBar();
    }

    private void updateActionBar() {
        // Reads the count from PickManager each time rather than from the ids this activity was
        // started with.
        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count), PickManager.getInstance().getCheckedStaffIds().size()));
    }
}
