/*
 * A pick fragment that behaves like OrganizationMemberPickFragment but shows its members through
 * SearchOrganizationMemberPickAdapter. It is created through newFragment, which packs the
 * department id and back behaviour into the arguments.
 */
package cn.quataren.npc.rce.picker.organization;

import android.os.Bundle;

import cn.quataren.npc.rce.contactx.organization.BaseOrganizationMemberAdapter;

public class SearchOrganizationMemberPickFragment extends OrganizationMemberPickFragment {
    public static OrganizationMemberPickFragment newFragment(String organizationId, boolean showParentOnBackPressed) {
        SearchOrganizationMemberPickFragment fragment = new SearchOrganizationMemberPickFragment();
        Bundle bundle = new Bundle();
        // Arguments use the literal keys departId and showParentOnBackPressed, so any reader must
        // use exactly these strings.
        bundle.putString("departId", organizationId);
        bundle.putBoolean("showParentOnBackPressed", showParentOnBackPressed);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        SearchOrganizationMemberPickAdapter adapter = new SearchOrganizationMemberPickAdapter(this);
        // initAdapter runs on the new adapter before it is returned to the base class.
        initAdapter(adapter);
        return adapter;
    }

    @Override
    public void initCompanyIds(String rootCompanyId) {
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }
}
