/*
 * Multi-pick contact home screen. It creates the multi-pick adapter, sets itself as every click
 * and check listener on it, and forwards department, other-company and my-friend clicks to the
 * hosting activity, which opens the next pick screen. Check clicks go to PickManager, and the
 * whole list is redrawn whenever PickManager reports a change. It listens to PickManager from
 * onCreateView until onDestroyView.
 */
package cn.quataren.npc.rce.picker.portal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.portal.BaseContactAdapter;
import cn.quataren.npc.rce.contactx.portal.BaseContactFragment;
import cn.quataren.npc.rce.contactx.portal.OnMyFriendItemClickListener;
import cn.quataren.npc.rce.contactx.portal.OnOtherCompanyItemClickListener;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.PickManager;

public class ContactMultiPickFragment extends BaseContactFragment implements OnOrganizationItemClickListener,
                                                                                    OnOtherCompanyItemClickListener,
                                                                                    OnMyFriendItemClickListener,
                                                                                    OnCheckStaffItemListener,PickManager.OnCheckStatusUpdateListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered once for each created view and removed in onDestroyView, so a fragment whose
        // view is created again registers again.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    protected BaseContactAdapter onResolveAdapter() {
        // The listeners must be set here, before the adapter creates any row holder, because
        // holders copy them only when they are created.
        ContactMultiPickAdapter contactMultiPickAdapter = new ContactMultiPickAdapter(this);
        contactMultiPickAdapter.setCheckStaffListener(this);

        contactMultiPickAdapter.setCheckStaffListener(this);
        contactMultiPickAdapter.setOnOrganizationItemClickListener(this);
        contactMultiPickAdapter.setOnOtherCompanyItemClickListener(this);
        contactMultiPickAdapter.setOnMyFriendItemClickListener(this);
        return contactMultiPickAdapter;
    }

    /**
     * The cast requires the host to be ContactMultiPickActivity; under any other activity these
     * click handlers throw ClassCastException.
     */
    @Override
    public void onDepartItemClick(String id, String name) {
        ((ContactMultiPickActivity) getActivity()).onOrganizationItemClick(id);
    }

    @Override
    public void onOtherCompanyItemClick() {
        ((ContactMultiPickActivity) getActivity()).onOtherCompanyItemClick();
    }

    @Override
    public void onMyFriendItemClick() {
        ((ContactMultiPickActivity) getActivity()).onMyFriendItemClick();
    }

    @Override
    public void onCheckStaff(String id, boolean toCheck) {
        // Only forwards the request; the redraw is done in onCheckStatusUpdate.
        PickManager.getInstance().checkStaff(id, toCheck);
    }

    @Override
    public void onCheckStatusUpdate() {
        // Redraws every row; star staff rows read their status from PickManager again while
        // binding.
        adapter.notifyDataSetChanged();
    }
}
