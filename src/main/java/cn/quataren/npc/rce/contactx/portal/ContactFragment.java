/*
 * Shows the contact list through ContactAdapter and registers itself for that adapter's row
 * callbacks, so taps come back here. Company and star-contact header clicks toggle the adapter's
 * expanded sections. A department click opens OrganizationMemberActivity, and the my-group row
 * opens MyGroupActivity. Staff taps and star-contact long presses go to a listener set from
 * outside when one is present. Otherwise they fall back to opening the user's profile or offering
 * to remove the star contact.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contact.MyGroupActivity;
import cn.quataren.npc.rce.contactx.common.OnCompanyCategoryItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnStaffItemLongClickListener;
import cn.quataren.npc.rce.contactx.organization.OrganizationMemberActivity;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;

import io.rong.imkit.utilities.OptionsPopupDialog;

public class ContactFragment extends BaseContactFragment implements OnCompanyCategoryItemClickListener,
        OnOrganizationItemClickListener, OnOtherCompanyItemClickListener, OnMyFriendItemClickListener,
        OnMyGroupItemClickListener, OnStarContactCategoryItemClickListener, OnStaffItemClickListener,
        OnStaffItemLongClickListener, OnStarContactItemLongClickListener {
    private OnStaffItemClickListener onStaffItemClickListener;
    private OnStaffItemLongClickListener onStaffItemLongClickListener;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;
    /**
     * Stays true when the fragment was created without arguments, and newInstance is the way to
     * set it.
     */
    private boolean showMyGroupItem = true;

    /**
     * The flag travels in the arguments bundle, so it is back after the system recreates the
     * fragment. onCreate reads it under the same key.
     */
    public static ContactFragment newInstance(boolean showMyGroupItem) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showMyGroupItem", showMyGroupItem);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            showMyGroupItem = bundle.getBoolean("showMyGroupItem");
        }
    }

    @Override
    protected BaseContactAdapter onResolveAdapter() {
        // Listeners are set here, before the adapter creates any holder, because holders receive
        // them only at creation.
        ContactAdapter contactAdapter = new ContactAdapter(this, showMyGroupItem);
        contactAdapter.setOnCompanyCategoryItemClickListener(this);
        contactAdapter.setOnOrganizationItemClickListener(this);
        contactAdapter.setOnOtherCompanyItemClickListener(this);
        contactAdapter.setOnMyFriendItemClickListener(this);
        contactAdapter.setOnMyGroupItemClickListener(this);
        contactAdapter.setOnStarContactCategoryItemClickListener(this);
        contactAdapter.setOnStaffItemClickListener(this);
        contactAdapter.setOnStarContactItemLongClickListener(this);
        return contactAdapter;
    }

    /**
     * expandCompany works on the header at position 0, so only toExpand is forwarded and companyId
     * is not needed.
     */
    @Override
    public void onCompanyCategoryItemClick(String companyId, boolean toExpand) {
        ((ContactAdapter) adapter).expandCompany(toExpand);
    }

    @Override
    public void onDepartItemClick(String id, String name) {
        // Only the department id is passed, under the extra key organizationId.
        Intent intent = new Intent(getActivity(), OrganizationMemberActivity.class);
        intent.putExtra("organizationId", id);
        startActivity(intent);
    }

    @Override
    public void onOtherCompanyItemClick() {

    }

    @Override
    public void onMyFriendItemClick() {

    }

    @Override
    public void onMyGroupItemClick() {
        startActivity(new Intent(getContext(), MyGroupActivity.class));
    }

    @Override
    public void onStarContactCategoryItemClick(boolean toExpand) {
        ((ContactAdapter) adapter).expandStarContact(toExpand);
    }

    public void removeStarContact(String id) {
        ((ContactAdapter) adapter).removeStarContact(id);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }

    public void setOnStaffItemLongClickListener(OnStaffItemLongClickListener onStaffItemLongClickListener) {
        this.onStaffItemLongClickListener = onStaffItemLongClickListener;
    }

    @Override
    public void onStaffItemClick(String id) {
        // A listener set through setOnStaffItemClickListener takes the tap; without one, the
        // user's profile opens.
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(id);
        } else {
            UserInfoActivity.startActiviy(getActivity(), id, "");
        }
    }

    @Override
    public void onStarContactLongClick(final String id) {
        // id is final so the dialog and server callbacks can use it. Without an outside listener,
        // a one-item popup offers removal. Picking it deletes the star contact on the server, and
        // only on success is the row dropped from the adapter and a toast shown. A failure shows
        // only a toast.
        if (onStarContactItemLongClickListener != null) {
            onStarContactItemLongClickListener.onStarContactLongClick(id);
        } else {
            String[] items = new String[]{getString(R.string.rce_options_remove_from_contacts_list)};
            OptionsPopupDialog.newInstance(getActivity(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    // which is not checked because the popup has a single option.
                    UserTask.getInstance().deleteStarContact(id, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            ((ContactAdapter) adapter).removeStarContact(id);
                            Toast.makeText(getActivity(), getString(R.string.rce_delete_fav_contact_success), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            Toast.makeText(getActivity(), getString(R.string.rce_delete_fav_contact_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).show();
        }
    }

    @Override
    public void onStaffItemLongClick(String id) {

    }
}
