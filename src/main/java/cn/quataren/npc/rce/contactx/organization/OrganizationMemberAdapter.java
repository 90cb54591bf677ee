/*
 * Builds the staff-view organization list. updateAdapterItems sorts the incoming members into
 * staff, departments and sub-companies, then flattens them into the inherited items list. Each
 * entry is a wrapper whose view type is a layout resource id. onCreateViewHolder inflates that id
 * and creates the matching holder, passing in click listeners. onBindViewHolder then hands each
 * wrapper's value to its holder. The alias and portrait updaters change one staff entry in place
 * and refresh only that row. The staff click listener is read when holders are created, so it
 * should be set before the list is shown.
 */
package cn.quataren.npc.rce.contactx.organization;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.CategoryLabelItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.DividerItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.contactx.organization.viewHolder.DepartmentItemViewHolder;
import cn.quataren.npc.rce.contactx.organization.viewHolder.StaffItemViewHolder;
import cn.quataren.npc.rce.contactx.organization.viewHolder.SubCompanyItemViewHolder;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工视角的组织结构适配器
 */
public class OrganizationMemberAdapter extends BaseOrganizationMemberAdapter {

    /**
     * Needed for resources: the row hover drawable and the category label strings.
     */
    private Context mContext;
    private OnStaffItemClickListener onStaffItemClickListener;

    /**
     * Read once in the constructor, so a later change to the feature config does not affect an
     * existing adapter.
     */
    private boolean isShowWaterMark;

    public OrganizationMemberAdapter(Context context) {
        this.mContext = context;
        isShowWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder = null;
        // The view type is itself a layout resource id, so it is inflated directly and the switch
        // only chooses the holder class.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.rce_contactx_staff_item:
                // The listener's value at creation time goes to this holder, so a listener set
                // later never reaches holders that already exist.
                holder = new StaffItemViewHolder(view);
                ((StaffItemViewHolder) holder).setOnStaffItemClickListener(onStaffItemClickListener);
                break;
            case R.layout.rce_contactx_organization_department_item:
                // The department and sub-company listeners are inherited fields that the hosting
                // fragment sets.
                holder = new DepartmentItemViewHolder(view);
                ((DepartmentItemViewHolder) holder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
                break;
            case R.layout.rce_contactx_sub_company_item:
                holder = new SubCompanyItemViewHolder(view);
                ((SubCompanyItemViewHolder) holder).setOnSubCompanyItemClickListener(onSubCompanyItemClickListener);
                break;
            case R.layout.rce_item_contact_category:
                holder = new CategoryLabelItemViewHolder(view);
                break;
            case R.layout.rce_item_divider_20:
                holder = new DividerItemViewHolder(view);
                break;
            default:
                break;
        }
        //判断是否显示水印
        if (isShowWaterMark && !(holder instanceof DividerItemViewHolder)) {
            // Divider rows are excluded so they keep their own background.
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Items are stored in display order, so the adapter position indexes the wrapper list
        // directly.
        holder.update(items.get(position).getItemValue());
    }

    @Override
    protected void updateAdapterItems(List<OrganizationMemberInfo> organizationMemberInfos) {
        // A null list returns before the clear, so the current rows stay. An empty list clears
        // every row.
        if (organizationMemberInfos == null) {
            return;
        }
        List<OrganizationMemberInfo> staffInfos = new ArrayList<>();
        List<OrganizationMemberInfo> departInfos = new ArrayList<>();
        List<OrganizationMemberInfo> subCompanyInfos = new ArrayList<>();
        // The list is rebuilt from scratch on every update, and no earlier wrappers are kept.
        items.clear();
        for (OrganizationMemberInfo memberInfo : organizationMemberInfos) {
            // Members of any other type match no case and are left out of the list.
            switch (memberInfo.getType()) {
                case STAFF:
                    staffInfos.add(memberInfo);
                    break;
                case DEPARTMENT:
                    departInfos.add(memberInfo);
                    break;
                case NORMAL_COMPANY:
                    subCompanyInfos.add(memberInfo);
                    break;
            }
        }
        // Groups always appear in the order staff, departments, sub-companies, each after a
        // divider. Only the last two groups get a category label. For example, 2 staff, 1
        // department and 0 sub-companies give divider, staff, staff, divider, label, department: 6
        // rows.
        if (staffInfos.size() > 0) {
            // The cast picks the wrapper's value type. A divider carries a null value.
            ItemWrapper divider = new ItemWrapper<>(R.layout.rce_item_divider_20, (String) null);
            items.add(divider);
            for (OrganizationMemberInfo staffInfo : staffInfos) {
                ItemWrapper staffItem = new ItemWrapper<>(R.layout.rce_contactx_staff_item, staffInfo);
                items.add(staffItem);
            }
        }
        if (departInfos.size() > 0) {
            ItemWrapper divider = new ItemWrapper<>(R.layout.rce_item_divider_20, (String) null);
            items.add(divider);
            ItemWrapper categoryItem = new ItemWrapper<>(R.layout.rce_item_contact_category, mContext.getResources().getString(R.string.rce_group_type));
            items.add(categoryItem);
            for (OrganizationMemberInfo departInfo : departInfos) {
                ItemWrapper departItem = new ItemWrapper<>(R.layout.rce_contactx_organization_department_item, departInfo);
                items.add(departItem);
            }
        }
        if (subCompanyInfos.size() > 0) {
            ItemWrapper divider = new ItemWrapper<>(R.layout.rce_item_divider_20, (String) null);
            items.add(divider);
            ItemWrapper categoryItem = new ItemWrapper<>(R.layout.rce_item_contact_category, mContext.getResources().getString(R.string.rce_sub_company));
            items.add(categoryItem);
            for (OrganizationMemberInfo subCompanyInfo : subCompanyInfos) {
                ItemWrapper subCompanyItem = new ItemWrapper<>(R.layout.rce_contactx_sub_company_item, subCompanyInfo);
                items.add(subCompanyItem);
            }

        }
    }

    /**
     * 使用本地数据更新指定员工的别名
     */
    public void updateStaffAlias(String staffId, String alias) {
        updateStaffDisplayInfo(staffId, alias, null);
    }

    /**
     * 使用本地数据更新指定员工的头像
     */
    public void updateStaffPortrait(String staffId, String portraitUri) {
        updateStaffDisplayInfo(staffId, null, portraitUri);
    }

    /**
     * An empty or null alias or portrait leaves the stored value unchanged. Each public updater
     * passes null for the field it does not touch.
     */
    private void updateStaffDisplayInfo(String staffId, String alias, String portraitUri) {
        if (items == null || items.size() < 1) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ItemWrapper itemWrapper = items.get(i);
            // Only staff rows are compared. Department and sub-company rows are skipped even
            // though they also hold member info.
            if (itemWrapper.getViewType() != R.layout.rce_contactx_staff_item) {
                continue;
            }
            OrganizationMemberInfo memberInfo = (OrganizationMemberInfo) itemWrapper.getItemValue();
            // Only the first row whose id matches is updated, because the loop breaks after the
            // refresh.
            if (memberInfo.getId().equals(staffId)) {
                if (!TextUtils.isEmpty(alias)) {
                    memberInfo.setAlias(alias);
                }
                if (!TextUtils.isEmpty(portraitUri)) {
                    memberInfo.setPortraitUrl(portraitUri);
                }
                // Refreshes only this row instead of rebinding the whole list.
                notifyItemChanged(i);
                break;
            }
        }
    }

}
