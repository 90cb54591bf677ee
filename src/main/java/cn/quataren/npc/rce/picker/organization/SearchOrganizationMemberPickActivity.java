/*
 * Hosts the pick flow for a single organization and is opened by startSubPickActivity with the
 * organization id as an Intent extra. It plugs into BasePickActivity's hooks: a
 * SearchCenterFragment for search and a SearchOrganizationMemberPickFragment for picking, started
 * at that organization. The PickManager setup, shutdown and confirm hooks do nothing here.
 */
package cn.quataren.npc.rce.picker.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.BasePickActivity;
import cn.quataren.npc.rce.searchx.SearchCenterFragment;
import cn.quataren.npc.rce.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchOrganizationMemberPickActivity extends BasePickActivity implements View.OnClickListener {

    public static String ORGANIZATION_ID = "organizationId";

    private String defaultOrganizationId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Stored before super.onCreate so any hook the base class calls during creation sees the
        // id; a missing extra yields null, not the empty default.
        defaultOrganizationId = getIntent().getStringExtra(ORGANIZATION_ID);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, whose content view must already hold searchImageView for this
        // lookup to succeed.
        findViewById(R.id.searchImageView).setVisibility(View.GONE);
    }

    public static void startSubPickActivity(Context context, String organizationId) {
        Intent intent = new Intent(context, SearchOrganizationMemberPickActivity.class);
        intent.putExtra(ORGANIZATION_ID, organizationId);
        context.startActivity(intent);
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        // Unchecked cast: the caller's T must be satisfied by SearchCenterFragment being both a
        // Fragment and a SearchSupportFragment.
        return (T) new SearchCenterFragment();
    }

    @Override
    public void onBackClick() {
        // Back closes this activity outright.
        finish();
    }

    @Override
    protected void initPickManager(ArrayList<String> initialCheckedIds, List<String> uncheckableIds, int limit) {

    }

    @Override
    protected void onPickManagerShutDown() {

    }

    @Override
    protected Fragment onResolvePickFragment() {
        // Passes true for showParentOnBackPressed.
        return SearchOrganizationMemberPickFragment.newFragment(defaultOrganizationId, true);
    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {

    }
}
