/*
 * Hosts the multi-pick contact flow. The main pick fragment starts it, and organization,
 * other-company and friend entries add further pick screens on top in the same container with back
 * stack entries, so Back returns to the previous list. The search screen depends on which fragment
 * is in the container. Confirm puts the checked staff ids into the result intent under
 * "pickedIds".
 */
package cn.quataren.npc.rce.picker.portal;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.portal.FriendSearchFragment;
import cn.quataren.npc.rce.contactx.portal.OtherCompanyFragment;
import cn.quataren.npc.rce.picker.BasePickActivity;
import cn.quataren.npc.rce.picker.SearchAndMultiPickFragment;
import cn.quataren.npc.rce.picker.organization.OrganizationMemberPickFragment;
import cn.quataren.npc.rce.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactMultiPickActivity extends BasePickActivity {

  @Override
  protected Fragment onResolvePickFragment() {
    return new ContactMultiPickFragment();
  }

  public void onOrganizationItemClick(String id) {
    OrganizationMemberPickFragment organizationMemberPickFragment = OrganizationMemberPickFragment.newFragment(id, true);
    // The member pick fragment is added over the current one rather than replacing it, and
    // commitAllowingStateLoss lets the transaction run even after the activity state has been
    // saved.
    getSupportFragmentManager().beginTransaction().add(containerViewId, organizationMemberPickFragment).addToBackStack("organizationMemberPick").commitAllowingStateLoss();
  }

  public void onOtherCompanyItemClick() {
    OtherCompanyFragment fragment = OtherCompanyFragment.newInstance(true);
    // Department clicks inside the other-company list reuse the organization path, so they open a
    // member pick list for that department.
    fragment.setOnOrganizationItemClickListener(new OnOrganizationItemClickListener() {
      @Override
      public void onDepartItemClick(String departId, String departName) {
          onOrganizationItemClick(departId);
      }
    });
    getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).addToBackStack("otherCompanyFragment").commitAllowingStateLoss();
  }

  public void onMyFriendItemClick() {
    FriendListMultiPickFragment friendListMultiPickFragment = new FriendListMultiPickFragment();
    getSupportFragmentManager().beginTransaction().add(containerViewId, friendListMultiPickFragment).addToBackStack("friendListMultiPickFragment").commitAllowingStateLoss();

  }

  @SuppressWarnings("unchecked")
  @Override
  protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        SearchSupportFragment searchFragment;
        // The friend list gets the friend search; every other current screen, including
        // organization and other-company lists, gets the combined search-and-multi-pick fragment.
        if (getCurrentFragment() instanceof FriendListMultiPickFragment) {
            searchFragment = new FriendSearchFragment();
        } else {
            searchFragment = new SearchAndMultiPickFragment();
        }

        return (T)searchFragment;
  }

  @Override
  protected void onClickConfirmButton(List<String> checkedStaffIds) {
    Intent intent = new Intent();
    // The cast needs the list passed in to be an ArrayList; any other List implementation throws
    // ClassCastException here.
    intent.putStringArrayListExtra("pickedIds", (ArrayList<String>) checkedStaffIds);
    setResult(RESULT_OK, intent);
  }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

}
