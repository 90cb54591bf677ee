/*
 * Single-pick contact fragment that supplies the base contact fragment with a ContactAdapter wired
 * back to this fragment for its category, organization, other-company, friend and starred-contact
 * clicks. Navigation clicks are forwarded to the hosting ContactSinglePickActivity, and expand or
 * collapse clicks toggle sections on the same adapter. The staff click listener is copied into the
 * adapter when onResolveAdapter runs, so setOnStaffItemClickListener must be called before that to
 * take effect.
 */
package cn.quataren.npc.rce.picker.portal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.rce.contactx.common.OnCompanyCategoryItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.portal.BaseContactAdapter;
import cn.quataren.npc.rce.contactx.portal.BaseContactFragment;
import cn.quataren.npc.rce.contactx.portal.ContactAdapter;
import cn.quataren.npc.rce.contactx.portal.OnMyFriendItemClickListener;
import cn.quataren.npc.rce.contactx.portal.OnOtherCompanyItemClickListener;
import cn.quataren.npc.rce.contactx.portal.OnStarContactCategoryItemClickListener;

public class ContactSinglePickFragment extends BaseContactFragment implements OnOrganizationItemClickListener,
        OnOtherCompanyItemClickListener, OnMyFriendItemClickListener, OnCompanyCategoryItemClickListener, OnStarContactCategoryItemClickListener {

    /**
     * Held only until onResolveAdapter hands it to the adapter; changing it afterwards does not
     * reach an adapter already built.
     */
    private OnStaffItemClickListener onStaffItemClickListener;
    /**
     * Kept so the expand callbacks below can act on the adapter this fragment created.
     */
    private ContactAdapter contactAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseContactAdapter onResolveAdapter() {
        contactAdapter = new ContactAdapter(this, false);
        contactAdapter.setOnCompanyCategoryItemClickListener(this);
        contactAdapter.setOnOrganizationItemClickListener(this);
        contactAdapter.setOnOtherCompanyItemClickListener(this);
        contactAdapter.setOnMyFriendItemClickListener(this);
        contactAdapter.setOnStarContactCategoryItemClickListener(this);

        // Reads the field at this moment, so the adapter gets null if no listener was set yet.
        contactAdapter.setOnStaffItemClickListener(onStaffItemClickListener);

        return contactAdapter;
    }

    /**
     * The cast requires the host activity to be a ContactSinglePickActivity, otherwise a
     * ClassCastException is thrown; only the id is forwarded and the name is dropped.
     */
    @Override
    public void onDepartItemClick(String id, String name) {
        ((ContactSinglePickActivity)getActivity()).onOrganizationItemClick(id);
    }

    @Override
    public void onOtherCompanyItemClick() {
        ((ContactSinglePickActivity)getActivity()).onOtherCompanyItemClick();
    }

    @Override
    public void onMyFriendItemClick() {
        ((ContactSinglePickActivity)getActivity()).onMyFriendItemClick();
    }

    @Override
    public void onCompanyCategoryItemClick(String companyId, boolean toExpand) {
        // companyId is not used; the adapter's single company section is expanded or collapsed.
        contactAdapter.expandCompany(toExpand);
    }

    @Override
    public void onStarContactCategoryItemClick(boolean toExpand) {
        contactAdapter.expandStarContact(toExpand);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }
}
