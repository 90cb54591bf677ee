/*
 * An OrganizationMemberActivity launched with a department id that hides the action bar's option
 * button.
 */
package cn.quataren.npc.rce.contactx.organization;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.quataren.npc.rce.ui.BaseActivity;

public class SearchedOrganizationMemberActivity extends OrganizationMemberActivity {
    private final static String TAG = "SearchedOrganizationMemberActivity";
    private BaseActivity.ActionBar actionBar;


    public static void start(Context context, String departmentId) {
        Intent intent = new Intent(context, SearchedOrganizationMemberActivity.class);
        // The id is passed under "organizationId" for the parent activity to read.
        intent.putExtra("organizationId", departmentId);
        context.startActivity(intent);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
        // Hidden after the parent's setup, so this visibility is the one that stays.
        this.actionBar.setOptionVisible(View.GONE);
    }
}
