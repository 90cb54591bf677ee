/*
 * Gives the call picker its adapter, with the host activity as the phone contact click listener
 * when attached and this fragment handling staff checks and organization, other company and friend
 * items. The host must be a CallContactPickActivity for the cast to succeed.
 */
package cn.quataren.npc.rce.call.conference;

import cn.quataren.npc.rce.contactx.portal.BaseContactAdapter;
import cn.quataren.npc.rce.picker.portal.ContactMultiPickFragment;

public class CallContactPickFragment extends ContactMultiPickFragment {
    @Override
    protected BaseContactAdapter onResolveAdapter() {
        CallContactPickAdapter contactPickAdapter = new CallContactPickAdapter(this);
        CallContactPickActivity activity = (CallContactPickActivity) getActivity();
        if (activity != null) {
            contactPickAdapter.setOnPhoneContactItemClickListener(activity);
        }
        contactPickAdapter.setCheckStaffListener(this);
        contactPickAdapter.setOnOrganizationItemClickListener(this);
        contactPickAdapter.setOnOtherCompanyItemClickListener(this);
        contactPickAdapter.setOnMyFriendItemClickListener(this);
        return contactPickAdapter;
    }
}
