/*
 * Shows companies other than the user's own, with their department rows, through
 * OtherCompanyAdapter. onCreate builds the adapter using the pick flag from the arguments.
 * onCreateView attaches the adapter and starts an asynchronous read of root companies from the
 * local database. The callback drops the user's own company and passes the rest to setData. The
 * fragment is also the adapter's listener: header clicks toggle expansion, and department clicks
 * go to an outside listener if one is set, or else open the organization member screen.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnCompanyCategoryItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.organization.OrganizationMemberActivity;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;

import java.util.Iterator;
import java.util.List;

public class OtherCompanyFragment extends Fragment implements OnOrganizationItemClickListener, OnCompanyCategoryItemClickListener {

    protected RecyclerView recyclerView;
    protected OtherCompanyAdapter adapter;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    /**
     * The flag travels in the arguments Bundle, so the framework restores it when it recreates the
     * fragment.
     */
    public static OtherCompanyFragment newInstance(boolean enablePick) {
        OtherCompanyFragment fragment = new OtherCompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("enablePick", enablePick);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, picking is off and companies can be expanded and collapsed.
        boolean enablePick = false;
        if (bundle != null) {
            enablePick = bundle.getBoolean("enablePick", false);
        }
        adapter = new OtherCompanyAdapter(this, enablePick);
        // Listeners are set here, before the adapter is attached, because the adapter copies them
        // into each holder when it creates it.
        adapter.setOnOrganizationItemClickListener(this);
        adapter.setOnCompanyCategoryItemClickListener(this);
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        setWaterMark(view);
        // Loading starts after the adapter is attached, so setData's notifyDataSetChanged reaches
        // the RecyclerView.
        loadData();
        return view;
    }

    private void loadData() {

        CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CompanyInfo> result) {
                // The result may arrive after the fragment has been detached; in that case the
                // adapter is not touched.
                if (isAdded()) {
                    // Leave out the user's own company
                    Iterator<CompanyInfo> iterator = result.iterator();
                    while (iterator.hasNext()) {
                        // Each root company's id is compared with the current staff member's
                        // company id, and matching ones are removed through the iterator.
                        if (iterator.next().getId().equals(CacheTask.getInstance().getMyStaffInfo().getCompanyId())) {
                            iterator.remove();
                        }
                    }

                    adapter.setData(result);
                }
            }
        });
    }

    private void setWaterMark(View view) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(getActivity())
                    .build();
            // The watermark is drawn behind the whole list; the adapter gives rows a transparent
            // background in the same case so it stays visible.
            view.setBackground(waterMark.getBitmapDrawable());
        }
    }

    @Override
    public void onCompanyCategoryItemClick(String companyId, boolean toExpand) {
        adapter.expandCompany(companyId, toExpand);
    }

    @Override
    public void onDepartItemClick(String id, String departName) {
        // An outside listener takes precedence. Otherwise OrganizationMemberActivity opens with
        // the id under "organizationId", and departName is not passed on.
        if (onOrganizationItemClickListener != null) {
            onOrganizationItemClickListener.onDepartItemClick(id, departName);
        } else {
            Intent intent = new Intent(getActivity(), OrganizationMemberActivity.class);
            intent.putExtra("organizationId", id);
            startActivity(intent);
        }
    }
}
