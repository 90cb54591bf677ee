/*
 * Runs the single-pick contact flow. The main contact list, department member lists, the friend
 * list and search all report the chosen staff id to this activity through onStaffItemClick. If the
 * activity was started for a result, the id is returned under "pickedStaffId" and the activity
 * finishes. Department, other-company and friend screens are added on top in the same container,
 * each with a back stack entry.
 */
package cn.quataren.npc.rce.picker.portal;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.organization.OrganizationMemberFragment;
import cn.quataren.npc.rce.contactx.portal.OtherCompanyFragment;
import cn.quataren.npc.rce.picker.SearchAndSinglePickFragment;
import cn.quataren.npc.rce.searchx.BaseSearchableActivity;
import cn.quataren.npc.rce.searchx.SearchSupportFragment;

public class ContactSinglePickActivity extends BaseSearchableActivity implements OnStaffItemClickListener {

    private ContactSinglePickFragment contactFragment;
    private boolean isStartForResult = false;

    @Override
    protected Fragment onResolveContentFragment() {
        // getCallingActivity is non-null only when the activity was started with
        // startActivityForResult, so this flag decides whether a pick returns a result.
        isStartForResult = getCallingActivity() != null;
        contactFragment = new ContactSinglePickFragment();
        contactFragment.setOnStaffItemClickListener(this);
        return contactFragment;
    }

    public void onOrganizationItemClick(String id) {
        OrganizationMemberFragment organizationMemberFragment = OrganizationMemberFragment.newFragment(id, true);
        // Each screen opened here gets this activity as its staff click listener, so a pick at any
        // depth ends in onStaffItemClick.
        organizationMemberFragment.setOnStaffItemClickListener(this);
        getSupportFragmentManager().beginTransaction().add(containerViewId, organizationMemberFragment).addToBackStack("organizationMemberPick").commitAllowingStateLoss();
    }

    public void onOtherCompanyItemClick() {
        OtherCompanyFragment fragment = OtherCompanyFragment.newInstance(true);
        // Department clicks in the other-company list reuse onOrganizationItemClick, so they also
        // lead to a pickable member list.
        fragment.setOnOrganizationItemClickListener(new OnOrganizationItemClickListener() {
            @Override
            public void onDepartItemClick(String departId, String departName) {
                onOrganizationItemClick(departId);
            }
        });
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).addToBackStack("otherCompanyFragment").commitAllowingStateLoss();
    }

    public void onMyFriendItemClick() {
        FriendListSinglePickFragment friendPickFragment = new FriendListSinglePickFragment();
        friendPickFragment.setOnStaffItemClickListener(this);
        getSupportFragmentManager().beginTransaction().add(containerViewId, friendPickFragment).addToBackStack("friendPickFragment").commitAllowingStateLoss();
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        // The search screen reports picks through the same onStaffItemClick.
        SearchAndSinglePickFragment fragment = new SearchAndSinglePickFragment();
        fragment.setOnStaffItemClickListener(this);
        return (T) fragment;
    }

    @Override
    public void onStaffItemClick(String id) {
        // When there is no calling activity, a pick sets no result and the activity stays open.
        if (isStartForResult) {
            Intent intent = new Intent();
            intent.putExtra("pickedStaffId", id);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
