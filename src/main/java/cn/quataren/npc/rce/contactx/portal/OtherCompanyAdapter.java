/*
 * Builds a collapsible list of companies. Each company gets a header row, then an organization
 * row, then one row per department the current user belongs to in that company, then a divider.
 * setData fills the flat items list, records each company's rows under its header in
 * companyDepartMap, and marks every company expanded. expandCompany later inserts or cuts those
 * same row objects using that map, and binding passes the stored expanded flag to the header
 * holder. View types are layout resource ids, so onCreateViewHolder switches on the layout to pick
 * a holder.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnCompanyCategoryItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.DividerItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.contactx.portal.viewHolder.CompanyCategoryItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherCompanyAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    /**
     * Flat row list in display order; each ItemWrapper holds a layout id, used as the view type,
     * and the value to bind.
     */
    protected List<ItemWrapper> items = new ArrayList<>();
    protected Fragment fragment;
    /**
     * When true, headers are built without expand toggling (the holder gets !enablePick) and
     * expandCompany does nothing.
     */
    protected boolean enablePick;
    /**
     * Read once at construction; when set, non-divider rows get a transparent hover background.
     */
    protected boolean isShowWaterMark;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    private OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener;
    /**
     * Company id mapped to the rows under its header, in order: the organization row first, then
     * department rows. expandCompany re-inserts these exact objects and uses their count to know
     * how many rows to remove.
     */
    private Map<String, List<ItemWrapper>> companyDepartMap = new HashMap<>();
    /**
     * Company id mapped to whether its rows are currently in items; setData sets it to true for
     * each company.
     */
    private Map<String, Boolean> companyExpandStatusMap = new HashMap<>();

    public OtherCompanyAdapter(Fragment fragment, boolean enablePick) {
        this.fragment = fragment;
        this.enablePick = enablePick;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener) {
        this.onCompanyCategoryItemClickListener = onCompanyCategoryItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Inserts or removes the department rows below the company row
    public void expandCompany(String companyId, boolean toExpand) {
        if (!enablePick) {
            int companyPosition = -1;
            List<ItemWrapper> companyDeparts;
            if (toExpand) {
                // Finds the header row by scanning for a CompanyInfo whose id matches; department
                // and divider rows are skipped by the instanceof check.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getItemValue() instanceof CompanyInfo) {
                        if (companyId.equals(((CompanyInfo) items.get(i).getItemValue()).getId())) {
                            companyPosition = i;
                            break;
                        }
                    }
                }
                companyDeparts = companyDepartMap.get(companyId);
                // Going backwards while always inserting at companyPosition + 1 keeps the original
                // order. For rows A, B, C, C goes in first, then B in front of it, then A, giving
                // A, B, C.
                for (int i = companyDeparts.size() - 1; i >= 0; i--) {
                    items.add(companyPosition + 1, companyDeparts.get(i));
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getItemValue() instanceof CompanyInfo) {
                        if (companyId.equals(((CompanyInfo) items.get(i).getItemValue()).getId())) {
                            companyPosition = i;
                            break;
                        }
                    }
                }

                companyDeparts = companyDepartMap.get(companyId);
                // Removes exactly as many rows as the map holds, starting just after the header,
                // so the company must currently be expanded. For a header at 4 with 3 rows,
                // positions 5 to 7 are cleared.
                items.subList(companyPosition + 1, companyPosition + 1 + companyDeparts.size()).clear();
            }

            companyExpandStatusMap.put(companyId, toExpand);

            // The header is rebound so it shows the new expand state. The precise insert or remove
            // range lets RecyclerView animate only those rows.
            notifyItemChanged(companyPosition);
            if (toExpand) {
                notifyItemRangeInserted(companyPosition + 1, companyDeparts.size());
            } else {
                notifyItemRangeRemoved(companyPosition + 1, companyDeparts.size());
            }
        }
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseItemViewHolder viewHolder;
        // viewType is the layout id returned by getItemViewType, so each case inflates exactly the
        // layout it matches.
        switch (viewType) {
            case R.layout.rce_contactx_contact_company_category_item: {
                View view = inflater.inflate(R.layout.rce_contactx_contact_company_category_item, parent, false);
                // Headers are given expand toggling only when picking is off, matching the check
                // in expandCompany.
                viewHolder = new CompanyCategoryItemViewHolder(view, !enablePick);
                ((CompanyCategoryItemViewHolder) viewHolder).setOnCompanyCategoryItemClickListener(onCompanyCategoryItemClickListener);
                break;
            }
            case R.layout.rce_contactx_contact_depart_item: {
                View view = inflater.inflate(R.layout.rce_contactx_contact_depart_item, parent, false);
                viewHolder = new OrganizationItemViewHolder(view);
                ((OrganizationItemViewHolder) viewHolder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
                break;
            }
            case R.layout.rce_item_divider_20: {
                View view = inflater.inflate(R.layout.rce_item_divider_20, parent, false);
                viewHolder = new DividerItemViewHolder(view);
                break;
            }
            default:
                throw new IllegalStateException("unknown view type");
        }

        // Divider rows keep their own background.
        if (isShowWaterMark && !(viewHolder instanceof DividerItemViewHolder)) {
            viewHolder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {

        ItemWrapper item = items.get(position);

        if (holder instanceof CompanyCategoryItemViewHolder) {
            CompanyInfo companyInfo = (CompanyInfo) item.getItemValue();
            ((CompanyCategoryItemViewHolder) holder).update((CompanyInfo) item.getItemValue(), companyExpandStatusMap.get(companyInfo.getId()));
        } else if (holder instanceof OrganizationItemViewHolder) {
            // Passes true only for the last department row of a run, meaning the next row has
            // another type or the list ends. For rows header, org, dept, divider, the org row gets
            // false and the dept row gets true.
            if (position < getItemCount() - 1 && getItemViewType(position) == getItemViewType(position + 1)) {
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) item.getItemValue(), false);
            } else {
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) item.getItemValue(), true);
            }
        } else {
            // Only divider rows reach here, and their wrapped value is null.
            holder.update(item.getItemValue());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Rows are appended to items, so earlier rows stay in place.
     */
    public void setData(List<CompanyInfo> otherCompanyList) {
        // Loads the current user's organization memberships once, then filters them for each
        // company below.
        List<OrganizationMemberInfo> organizationMemberInfoList = OrganizationTask.getInstance().getAllOrganizationInfoFromDb(CacheTask.getInstance().getUserId(), false);
        for (CompanyInfo companyInfo : otherCompanyList) {

            List<ItemWrapper> companyDeparts = new ArrayList<>();

            ItemWrapper itemWrapper = new ItemWrapper<>(R.layout.rce_contactx_contact_company_category_item, companyInfo);
            items.add(itemWrapper);


            // Every company's first row under the header uses the company's own id, labelled with
            // the company-organization string.
            ContactDepartItemInfo contactDepartItemInfo = new ContactDepartItemInfo(companyInfo.getId(), fragment.getString(R.string.rce_company_organization));
            ItemWrapper itemWrapper1 = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, contactDepartItemInfo);
            companyDeparts.add(itemWrapper1);
            items.add(itemWrapper1);

            ArrayList<OrganizationMemberInfo> inCurrenCompany = new ArrayList<>();
            for (OrganizationMemberInfo organizationMemberInfo : organizationMemberInfoList) {
                List<OrganizationPathInfo> organizationPathInfoList = organizationMemberInfo.getPath();
                // A membership belongs to this company when the first entry of its path has the
                // company's id (see isInCompany).
                if (isInCompany(organizationPathInfoList, companyInfo)) {
                    inCurrenCompany.add(organizationMemberInfo);
                }
            }

            for (OrganizationMemberInfo organizationMemberInfo : inCurrenCompany) {
                List<OrganizationPathInfo> pathInfos = organizationMemberInfo.getPath();
                int size = pathInfos.size();
                // The last path entry is the department the membership sits in; the path is known
                // to be non-empty because isInCompany passed.
                OrganizationPathInfo department = pathInfos.get(size - 1);

                ContactDepartItemInfo info;
                // When the user has exactly one membership in this company, the row is labelled
                // with the my-department string instead of the department name.
                if (inCurrenCompany.size() == 1) {
                    info = new ContactDepartItemInfo(department.getId(), fragment.getString(R.string.rce_contact_my_department));
                } else {
                    if (companyInfo.getCompanyType() != CompanyType.INDEPENDENT) {
                        String name;
                        // For non-independent companies, a path longer than two entries whose
                        // second entry is a NORMAL_COMPANY gets that name as a prefix. Path
                        // [Group, Sub Co, Sales] gives "Sub Co - Sales"; path [Group, Sales] gives
                        // "Sales".
                        if (size > 2 && pathInfos.get(1).getType() == OrganizationType.NORMAL_COMPANY) {
                            StringBuilder builder = new StringBuilder(pathInfos.get(1).getName());
                            builder.append(" - ").append(department.getName());
                            name = builder.toString();
                        } else {
                            name = department.getName();
                        }
                        info = new ContactDepartItemInfo(department.getId(), name);
                    } else {
                        info = new ContactDepartItemInfo(department.getId(), department.getName());
                    }
                }
                ItemWrapper itemWrapper2 = new ItemWrapper<>(R.layout.rce_contactx_contact_depart_item, info);
                items.add(itemWrapper2);
                companyDeparts.add(itemWrapper2);
            }
            // All rows were just added, so the company starts out expanded.
            companyDepartMap.put(companyInfo.getId(), companyDeparts);
            companyExpandStatusMap.put(companyInfo.getId(), true);

            // The divider is not in companyDeparts, so it stays in place when the company
            // collapses.
            ItemWrapper itemWrapper2 = new ItemWrapper<>(R.layout.rce_item_divider_20, null);
            items.add(itemWrapper2);
        }

        notifyDataSetChanged();
    }

    private boolean isInCompany(List<OrganizationPathInfo> pathInfoList, CompanyInfo companyInfo) {
        // A null or empty path counts as outside the company. Otherwise the first path entry's id
        // is compared with the company id.
        return pathInfoList != null && pathInfoList.size() > 0 ? pathInfoList.get(0).getId().equals(companyInfo.getId()) : false;
    }
}
