/*
 * Shows one level of the organization tree, with a check box on each staff, department and
 * sub-company row and a select-all box for the level being shown. Check taps go to the shared
 * PickManager instance, which holds the checked state. When the manager reports a change through
 * onCheckStatusUpdate, the fragment rebinds the adapter rows and redraws the select-all box from
 * the manager's status for the current organization. Departments and sub-companies are checked the
 * same way, as whole organizations by id, and the root of organizationPathNodes is the key under
 * which checked staff ids are stored.
 */
package cn.quataren.npc.rce.picker.organization;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.organization.BaseOrganizationMemberAdapter;
import cn.quataren.npc.rce.contactx.organization.BaseOrganizationMemberFragment;
import cn.quataren.npc.rce.contactx.organization.OrganizationPathNode;
import cn.quataren.npc.rce.picker.CheckedStaffChangedCallback;
import cn.quataren.npc.rce.picker.OnCheckDepartItemListener;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.OnCheckSubCompanyItemListener;
import cn.quataren.npc.rce.picker.PickManager;
import cn.quataren.npc.rce.searchx.common.ActionBarTitleProvider;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择联系人的Fragment
 */
public class OrganizationMemberPickFragment extends BaseOrganizationMemberFragment implements OnCheckStaffItemListener, OnCheckDepartItemListener
        , OnCheckSubCompanyItemListener, CheckedStaffChangedCallback, PickManager.OnCheckStatusUpdateListener, View.OnClickListener, ActionBarTitleProvider, View.OnTouchListener {
    private static final String TAG = OrganizationMemberPickFragment.class.getSimpleName();

    private ImageView checkAllImageView;
    private PickManager pickManager;
    private List<OrganizationMemberInfo> currentOrganizationMembers;
    private OrganizationMemberPickAdapter organizationMemberPickAdapter;
    /**
     * Last status drawn on the select-all box; onClick reads it to decide whether a tap checks or
     * clears the whole level.
     */
    private CheckStatus checkAllStatus;


    /**
     * Packs the organization id and back-press flag into the fragment arguments, which the system
     * keeps when it recreates the fragment.
     */
    public static OrganizationMemberPickFragment newFragment(String organizationId, boolean showParentOnBackPressed) {
        OrganizationMemberPickFragment fragment = new OrganizationMemberPickFragment();

        Bundle bundle = new Bundle();
        bundle.putString("departId", organizationId);
        bundle.putBoolean("showParentOnBackPressed", showParentOnBackPressed);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared singleton, so checks made here are also seen by PickedStaffListActivity, which
        // reads the same instance.
        pickManager = PickManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_pick_organization_member_fragment, container, false);
        // onCheckStatusUpdate touches the adapter and the select-all box, so this listener is
        // registered with each new view and removed again in onDestroyView.
        pickManager.registerOnCheckStatusUpdateListener(this);
        checkAllImageView = (ImageView) view.findViewById(R.id.selectAllCheckBox);
        LinearLayout selectAllLinearLayout = (LinearLayout) view.findViewById(R.id.selectAllLinearLayout);
        selectAllLinearLayout.setOnClickListener(this);
        setWaterMark(view);
        initBaseView(view);
        // onTouch always returns true, so touches that reach the root view are consumed and do not
        // pass through to views behind this fragment.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pickManager.unRegisterOnCheckStatusUpdateListener(this);
    }


    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        OrganizationMemberPickAdapter adapter = new OrganizationMemberPickAdapter(this);
        initAdapter(adapter);
        return adapter;
    }

    protected void initAdapter(OrganizationMemberPickAdapter adapter) {
        adapter.setOnCheckDepartItemListener(this);
        adapter.setOnCheckStaffItemListener(this);
        adapter.setOnCheckSubCompanyItemListener(this);
        adapter.setOnCheckStaffItemListener(this);

        adapter.setOnOrganizationItemClickListener(this);
        adapter.setOnSubCompanyItemClickListener(this);

        this.organizationMemberPickAdapter = adapter;
    }

    @Override
    protected void showInitialData() {
        showCurrentOrganizationMembers();
        // The first path node is the root company; the ids already checked are recorded under it
        // when the first page is shown.
        String rootCompanyId = organizationPathNodes.get(0).getId();
        initCompanyIds(rootCompanyId);
    }

    public void initCompanyIds(String rootCompanyId) {
        pickManager.setCompanyCheckedStaffIds(rootCompanyId, pickManager.getCheckedStaffIds());
    }


    @Override
    public void onCheckStaff(String id, boolean checked) {
        pickManager.checkStaff(id, checked);
    }

    @Override
    public void onCheckDepart(OrganizationMemberInfo info, boolean checked) {
        // true marks this as a row tap, so unchecking clears the select-all box at once.
        toCheckDepart(info.getId(), checked, true);
    }

    @Override
    public void onCheckSubCompany(OrganizationMemberInfo organizationMemberInfo, boolean checked) {
        // Sub-companies are checked exactly like departments.
        onCheckDepart(organizationMemberInfo, checked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectAllLinearLayout:
                // A full or partial selection is cleared by a tap. Any other status, including
                // unchecked, gray or disabled, asks PickManager to check the whole level.
                if (checkAllStatus == CheckStatus.CHECKED || checkAllStatus == CheckStatus.PART_CHECKED) {
                    checkAllInCurrentOrganization(false);
                } else {
                    checkAllInCurrentOrganization(true);
                }
                break;
        }
    }


    @Override
    public void updateCheckedStaffIds(List<String> checkedIds) {
        // Null or empty input is ignored, leaving the stored ids unchanged; duplicates collapse in
        // the set.
        if (checkedIds != null && !checkedIds.isEmpty()) {
            Set<String> idsSet = new HashSet<>(checkedIds);
            String rootCompanyId = organizationPathNodes.get(0).getId();
            pickManager.setCompanyCheckedStaffIds(rootCompanyId, idsSet);
        }
    }

    public CheckStatus getOrganizationMemberCheckStatus(OrganizationMemberInfo info) {
        return pickManager.getOrganizationMemberCheckStatus(info);
    }



    private void checkAllInCurrentOrganization(boolean checked) {
        // The last path node is the organization currently on screen.
        OrganizationPathNode organizationPathNode = organizationPathNodes.get(organizationPathNodes.size() - 1);
        String id = organizationPathNode.getId();
        toCheckDepart(id, checked, false);
    }

    private void toCheckDepart(String id, boolean checked, boolean needUpdateCheckAllStatus) {
        // Unchecking from a row sets the select-all box to unchecked before PickManager runs; the
        // select-all path passes false and skips this step.
        if (needUpdateCheckAllStatus && !checked)
            updateCheckAllStatusDirect(CheckStatus.UN_CHECKED);
        pickManager.checkOrganization(id, checked);
    }


    @Override
    protected void onLoadCurrentOrganizationMembers(List<OrganizationMemberInfo> organizationMemberInfos) {
        super.onLoadCurrentOrganizationMembers(organizationMemberInfos);
        currentOrganizationMembers = organizationMemberInfos;
        // The select-all box is refreshed each time a new level is loaded.
        updateCheckAllStatus();
    }

    @Override
    public void onCheckStatusUpdate() {
        // One change may alter several rows, for example all staff under a checked department, so
        // the whole list is rebound.
        organizationMemberPickAdapter.notifyDataSetChanged();
        updateCheckAllStatus();
    }


    @Override
    public String getTitle() {
        return getString(R.string.rce_contact_card_list_title_name);
    }


    private void updateCheckAllStatus() {
        // Before the current organization is known there is nothing to draw, so the box keeps its
        // last image.
        if (currentOrganizationMemberInfo != null) {
            CheckStatus status = pickManager.getOrganizationMemberCheckStatus(currentOrganizationMemberInfo);
            updateCheckAllStatusDirect(status);
        }
    }

    private void updateCheckAllStatusDirect(CheckStatus checkStatus) {
        checkAllStatus = checkStatus;
        // Alpha is reset first so that only DISABLED, which sets 0x80 or about half opacity, is
        // drawn faded.
        checkAllImageView.setImageAlpha(0xFF);
        switch (checkStatus) {
            case CHECKED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_full);
                break;
            case UN_CHECKABLE:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                break;
            case DISABLED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                checkAllImageView.setImageAlpha(0x80);
                break;
            case PART_UNCHECKABLE:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                break;
            case PART_CHECKED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_part);
                break;
            // UN_CHECKED lands here and shows an empty box.
            default:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
