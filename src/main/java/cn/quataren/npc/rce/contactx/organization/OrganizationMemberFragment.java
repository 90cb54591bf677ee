/*
 * Shows the staff-view organization tree. It gives the base fragment an OrganizationMemberAdapter
 * whose department, sub-company and staff clicks all come back to this fragment. The fragment
 * registers on the event bus in onCreate and unregisters in onDestroyView. In between,
 * alias-change and staff-info events change matching rows in place. Staff clicks go to a listener
 * set from outside if there is one, and otherwise open UserInfoActivity. The root view consumes
 * every touch it receives.
 */
package cn.quataren.npc.rce.contactx.organization;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;

/**
 * 员工视角的组织结构视图
 */
public class OrganizationMemberFragment extends BaseOrganizationMemberFragment implements OnStaffItemClickListener, View.OnTouchListener {


    private OnStaffItemClickListener onStaffItemClickListener;

    /**
     * The arguments carry "departId" and "showParentOnBackPressed". The boolean is added after
     * setArguments but lands in the same Bundle object.
     */
    public static OrganizationMemberFragment newFragment(String initialOrganizationId, boolean showParentOnBackPressed) {
        OrganizationMemberFragment fragment = new OrganizationMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("departId", initialOrganizationId);
        fragment.setArguments(bundle);
        bundle.putBoolean("showParentOnBackPressed", showParentOnBackPressed);
        return fragment;
    }

    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        // Called by the base fragment to get its adapter, and this fragment becomes the handler
        // for all three click types.
        OrganizationMemberAdapter organizationMemberAdapter = new OrganizationMemberAdapter(getActivity());
        organizationMemberAdapter.setOnOrganizationItemClickListener(this);
        organizationMemberAdapter.setOnSubCompanyItemClickListener(this);
        organizationMemberAdapter.setOnStaffItemClickListener(this);
        return organizationMemberAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the onEventMainThread handlers below receive alias and staff-info
        // updates. It is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Because onTouch returns true, touches that reach the root view stop here instead of
        // reaching views underneath.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStaffItemClick(String staffId) {

        // With no outside listener, the click falls back to opening the user info screen for that
        // staff id, with an empty third argument.
        if(onStaffItemClickListener != null){
            this.onStaffItemClickListener.onStaffItemClick(staffId);
        }else {
            UserInfoActivity.startActiviy(getContext(), staffId, "");
        }


    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    /**
     * 实时更新员工的别名
     */
    public void onEventMainThread(Event.AliasChangedEvent event) {
        ((OrganizationMemberAdapter) organizationMemberAdapter).updateStaffAlias(event.getUserId(), event.getAlias());

    }

    /**
     * 实时更新员工的头像
     */
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        // A blank portrait URL from the event leaves the existing portrait, because the adapter
        // ignores empty values.
        StaffInfo staffInfo = event.getStaffInfo();
        ((OrganizationMemberAdapter) organizationMemberAdapter).updateStaffPortrait(staffInfo.getUserId(), staffInfo.getPortraitUrl());
    }

    /**
     * Always consumes the event, whatever the view or action.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //点击事件返回true则会拦截
        return true;
    }

}
