/*
 * Handles a tapped organization search result in a single-pick flow by pushing that organization's
 * member list onto the search container. That member list is told to report staff taps back to
 * this module. This module then passes each tapped staff id to whatever listener was set from
 * outside. The result is that a pick made inside the pushed list reaches the picker screen.
 */
package cn.quataren.npc.rce.picker.search;

import android.content.Context;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.organization.OrganizationMemberFragment;
import cn.quataren.npc.rce.searchx.BackStackManager;
import cn.quataren.npc.rce.searchx.modules.OrganizationSearchModule;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;

public class CheckableSinglePickOrganizationSearchModule extends OrganizationSearchModule implements OnStaffItemClickListener {

    private OnStaffItemClickListener onStaffItemClickListener;

    @Override
    public void onItemClick(Context context, BackStackManager manager, SearchOrganizationInfo resultItem) {
        // The member fragment receives this module as its staff listener, so its taps come back
        // through onStaffItemClick.
        OrganizationMemberFragment fragment = OrganizationMemberFragment.newFragment(resultItem.getId(), false);
        fragment.setOnStaffItemClickListener(this);
        // The fragment goes onto the back stack under the tag "organizationPick", which lets the
        // user return to the search results.
        manager.push(R.id.searchFragmentContainer, fragment, "organizationPick");
    }

    @Override
    public void onStaffItemClick(String id) {
        // The outside listener has to be set through setOnStaffItemClickListener before any member
        // is tapped, since it is called here with no null check.
        onStaffItemClickListener.onStaffItemClick(id);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }
}
