/*
 * Builds and binds the rows of the organization picker list. It flattens one level of organization
 * members into ItemWrapper rows whose view type is the layout resource id, then creates the
 * matching checkable view holders. Staff, department and sub-company rows are wired to the check
 * listeners set on the adapter. Each checkable row asks the owning OrganizationMemberPickFragment
 * for its current CheckStatus every time it is bound.
 */
package cn.quataren.npc.rce.picker.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.CategoryLabelItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.DividerItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.contactx.organization.BaseOrganizationMemberAdapter;
import cn.quataren.npc.rce.picker.OnCheckDepartItemListener;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.OnCheckSubCompanyItemListener;
import cn.quataren.npc.rce.picker.organization.viewHolder.CheckableDepartmentItemViewHolder;
import cn.quataren.npc.rce.picker.organization.viewHolder.CheckableStaffItemViewHolder;
import cn.quataren.npc.rce.picker.organization.viewHolder.CheckableSubCompanyItemViewHolder;
import cn.quataren.npc.rce.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表适配器
 */
public class OrganizationMemberPickAdapter extends BaseOrganizationMemberAdapter {
    //选择人员
    protected OnCheckStaffItemListener onCheckStaffItemListener;
    //选择部门
    private OnCheckDepartItemListener onCheckDepartItemListener;
    //选择子公司
    private OnCheckSubCompanyItemListener onCheckSubCompanyItemListener;
    /**
     * Owning fragment; it supplies the check status for each row and the strings and resources the
     * rows use.
     */
    private OrganizationMemberPickFragment fragment;
    /**
     * Read once in the constructor from the water mark feature flag, so a later flag change does
     * not affect this adapter.
     */
    private boolean isShowWaterMark;

    public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
        this.onCheckStaffItemListener = onCheckStaffItemListener;
    }

    public void setOnCheckDepartItemListener(OnCheckDepartItemListener onCheckDepartItemListener) {
        this.onCheckDepartItemListener = onCheckDepartItemListener;
    }

    public void setOnCheckSubCompanyItemListener(OnCheckSubCompanyItemListener onCheckSubCompanyItemListener) {
        this.onCheckSubCompanyItemListener = onCheckSubCompanyItemListener;
    }

    public OrganizationMemberPickAdapter(OrganizationMemberPickFragment fragment) {
        this.fragment = fragment;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder = null;
        // The view type is the row's layout resource id, so it can be inflated directly and then
        // matched below.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Listeners are copied into each holder when it is created, so the setters must run before
        // the RecyclerView starts creating holders.
        switch (viewType) {
            case R.layout.rce_contactx_check_organization_department_item:
                holder = new CheckableDepartmentItemViewHolder(view);
                ((CheckableDepartmentItemViewHolder) holder).setOnCheckDepartItemListener(onCheckDepartItemListener);
                ((CheckableDepartmentItemViewHolder) holder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
                break;
            case R.layout.rce_contactx_check_staff_item:
                holder = new CheckableStaffItemViewHolder(view);
                ((CheckableStaffItemViewHolder) holder).setOnCheckStaffItemListener(onCheckStaffItemListener);
                break;
            case R.layout.rce_contactx_check_sub_company_item:
                holder = new CheckableSubCompanyItemViewHolder(view);
                ((CheckableSubCompanyItemViewHolder) holder).setOnSubCompanyItemClickListener(onSubCompanyItemClickListener);
                ((CheckableSubCompanyItemViewHolder) holder).setOnCheckOrganizationMemberListener(onCheckSubCompanyItemListener);
                break;
            case R.layout.rce_item_contact_category:
                holder = new CategoryLabelItemViewHolder(view);
                break;
            case R.layout.rce_item_divider_20:
                holder = new DividerItemViewHolder(view);
                break;
        }
        // With the water mark on, every row except the plain dividers gets the
        // rce_selector_item_hover_transparent background in place of its own.
        if (isShowWaterMark && !(holder instanceof DividerItemViewHolder)) {
            holder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Checkable rows take their look from the fragment's CheckStatus, looked up fresh on every
        // bind; label and divider rows only show their value.
        if (holder instanceof CheckableItemViewHolder) {
            // The cast assumes every checkable row wraps an OrganizationMemberInfo, which holds
            // for the rows built in updateAdapterItems.
            OrganizationMemberInfo info = (OrganizationMemberInfo) items.get(position).getItemValue();
            ((CheckableItemViewHolder) holder).update(items.get(position).getItemValue(), fragment.getOrganizationMemberCheckStatus(info));
        } else {
            holder.update(items.get(position).getItemValue());
        }
    }

    @Override
    protected void updateAdapterItems(List<OrganizationMemberInfo> organizationMemberInfos) {
        // A null list leaves the current rows as they are; an empty list clears them.
        if (organizationMemberInfos != null) {
            List<OrganizationMemberInfo> staffInfos = new ArrayList<>();
            List<OrganizationMemberInfo> departInfos = new ArrayList<>();
            List<OrganizationMemberInfo> subCompanyInfos = new ArrayList<>();
            // Rows are cleared only after the null check, so the rebuilt list fully replaces the
            // old one.
            items.clear();
            for (OrganizationMemberInfo info : organizationMemberInfos) {
                // Departments and sub-companies with no members are dropped, as are members of any
                // other type.
                switch (info.getType()) {
                    case STAFF:
                        staffInfos.add(info);
                        break;
                    case DEPARTMENT:
                        if (info.getMemberCount() > 0) {
                            departInfos.add(info);
                        }
                        break;
                    case NORMAL_COMPANY:
                        if (info.getMemberCount() > 0) {
                            subCompanyInfos.add(info);
                        }
                        break;
                }
            }
            // Sections are laid out in the fixed order staff, departments, sub-companies, each
            // opened by a divider, and only the last two also get a category label. For example, 2
            // staff, one empty department and one company with 3 members yield divider, staff,
            // staff, divider, label, company: six rows.
            if (staffInfos.size() > 0) {
                ItemWrapper item = new ItemWrapper<>(R.layout.rce_item_divider_20, (String) null);
                items.add(item);
                for (OrganizationMemberInfo info : staffInfos) {
                    items.add(getStaffItemWapper(R.layout.rce_contactx_check_staff_item, info));
                }
            }
            if (departInfos.size() > 0) {
                ItemWrapper item = new ItemWrapper<>(R.layout.rce_item_divider_20, (String) null);
                items.add(item);
                ItemWrapper item1 = new ItemWrapper<>(R.layout.rce_item_contact_category, fragment.getString(R.string.rce_group_type));
                items.add(item1);
                for (OrganizationMemberInfo info : departInfos) {
                    items.add(getDepartmentItemWapper(R.layout.rce_contactx_check_organization_department_item, info));
                }
            }
            if (subCompanyInfos.size() > 0) {
                ItemWrapper item = new ItemWrapper<>(R.layout.rce_item_divider_20, (String) null);
                items.add(item);
                ItemWrapper item1 = new ItemWrapper<>(R.layout.rce_item_contact_category, fragment.getString(R.string.rce_sub_company));
                items.add(item1);
                for (OrganizationMemberInfo info : subCompanyInfos) {
                    items.add(getCompanyItemWapper(R.layout.rce_contactx_check_sub_company_item, info));
                }
            }
        }
    }

    /**
     * Row factory hooks that subclasses can override to wrap staff, department or company rows
     * differently; here each one just pairs the layout id with the member.
     */
    protected ItemWrapper getStaffItemWapper(int layoutId, OrganizationMemberInfo info) {
        return new ItemWrapper<>(layoutId, info);
    }

    protected ItemWrapper getDepartmentItemWapper(int layoutId, OrganizationMemberInfo info) {
        return new ItemWrapper<>(layoutId, info);
    }

    protected ItemWrapper getCompanyItemWapper(int layoutId, OrganizationMemberInfo info) {
        return new ItemWrapper<>(layoutId, info);
    }
}
