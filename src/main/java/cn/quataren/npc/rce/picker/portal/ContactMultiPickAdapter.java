/*
 * Builds the multi-pick contact home list, mixing dividers, category headers, checkable star staff
 * rows, department rows, an other-company entry and a my-friend entry, with the layout resource id
 * as the view type. Click listeners are kept in fields and handed to holders only when they are
 * created, so the owning fragment must set them before the list creates rows. Binding chooses the
 * update call by holder class: star staff rows take their check status from PickManager by user
 * id, and department rows choose their divider flag from the next row's type.
 */
package cn.quataren.npc.rce.picker.portal;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.DividerItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.contactx.portal.BaseContactAdapter;
import cn.quataren.npc.rce.contactx.portal.ContactDepartItemInfo;
import cn.quataren.npc.rce.contactx.portal.OnMyFriendItemClickListener;
import cn.quataren.npc.rce.contactx.portal.OnOtherCompanyItemClickListener;
import cn.quataren.npc.rce.contactx.portal.viewHolder.CompanyCategoryItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.MyFriendItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.OtherCompanyItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.StarContactCategoryItemViewHolder;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.PickManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class ContactMultiPickAdapter extends BaseContactAdapter {

    /**
     * Each listener field stays null until its setter runs; a holder created earlier keeps null,
     * because the value is copied only at creation.
     */
    private OnCheckStaffItemListener checkStaffListener;

    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    private OnOtherCompanyItemClickListener onOtherCompanyItemClickListener;
    private OnMyFriendItemClickListener onMyFriendItemClickListener;


    public ContactMultiPickAdapter(Fragment fragment) {
        super(fragment, true,false);
    }

    public void setCheckStaffListener(OnCheckStaffItemListener checkStaffListener) {
        this.checkStaffListener = checkStaffListener;
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    public void setOnOtherCompanyItemClickListener(OnOtherCompanyItemClickListener onOtherCompanyItemClickListener) {
        this.onOtherCompanyItemClickListener = onOtherCompanyItemClickListener;
    }

    public void setOnMyFriendItemClickListener(OnMyFriendItemClickListener onMyFriendItemClickListener) {
        this.onMyFriendItemClickListener = onMyFriendItemClickListener;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types are layout resource ids, so each case inflates the very layout it matches; an
        // id not listed throws IllegalStateException.
        switch (viewType) {
            case R.layout.rce_item_divider_20:
                View divider = inflater.inflate(R.layout.rce_item_divider_20, parent, false);
                viewHolder = new DividerItemViewHolder(divider);
                break;
            case R.layout.rce_contactx_contact_star_contact_category_item:
                View starContactCategoryView = inflater.inflate(R.layout.rce_contactx_contact_star_contact_category_item, parent, false);
                viewHolder = new StarContactCategoryItemViewHolder(starContactCategoryView,false);
                break;
            case R.layout.rce_contactx_contact_check_star_staff_item:
                View view = inflater.inflate(R.layout.rce_contactx_contact_check_star_staff_item, parent, false);
                // The star staff row is the only checkable holder here, and it reports check
                // clicks to checkStaffListener.
                viewHolder = new CheckableStarContactItemViewHolder(view);
                ((CheckableStarContactItemViewHolder) viewHolder).setCheckStaffListener(checkStaffListener);
                break;
            case R.layout.rce_contactx_contact_company_category_item:
                View companyView = inflater.inflate(R.layout.rce_contactx_contact_company_category_item, parent, false);
                viewHolder = new CompanyCategoryItemViewHolder(companyView,false);
                break;
            case R.layout.rce_contactx_contact_depart_item:
                View departView = inflater.inflate(R.layout.rce_contactx_contact_depart_item, parent, false);
                viewHolder = new OrganizationItemViewHolder(departView);
                ((OrganizationItemViewHolder) viewHolder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
                break;
            case R.layout.rce_contactx_contact_other_company:
                View otherCompanyView = inflater.inflate(R.layout.rce_contactx_contact_other_company, parent, false);
                viewHolder = new OtherCompanyItemViewHolder(otherCompanyView);
                ((OtherCompanyItemViewHolder) viewHolder).setOnOtherCompanyItemClickListener(onOtherCompanyItemClickListener);
                break;
            case R.layout.rce_contactx_contact_my_friend:
                View myFriendView = inflater.inflate(R.layout.rce_contactx_contact_my_friend, parent, false);
                viewHolder = new MyFriendItemViewHolder(myFriendView);
                ((MyFriendItemViewHolder) viewHolder).setOnMyFriendItemClickListener(onMyFriendItemClickListener);
                break;
            default:
                throw new IllegalStateException("unknown view type");
        }
        // Dividers keep their own background; every other row gets the transparent hover selector
        // when the watermark is shown.
        if (isShowWaterMark && !(viewHolder instanceof DividerItemViewHolder)) {
            viewHolder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        ItemWrapper item = items.get(position);
        // For department rows, if positions 3, 4 and 5 are departments, rows 3 and 4 are followed
        // by the same view type and get false, while row 5, followed by another type or the list
        // end, gets true; the position + 1 < getItemCount() test keeps the last row from reading
        // past the end.
        if(holder instanceof CompanyCategoryItemViewHolder){
            ((CompanyCategoryItemViewHolder) holder).update((CompanyInfo) item.getItemValue(), true);
        } else if (holder instanceof CheckableStarContactItemViewHolder) {

            // Status is read by user id on every bind, so a notifyDataSetChanged after a
            // PickManager change redraws all check marks.
            StaffInfo staffInfo = (StaffInfo) item.getItemValue();
            ((CheckableStarContactItemViewHolder)holder).update((StaffInfo) item.getItemValue(), PickManager.getInstance().getStaffCheckStatus(staffInfo.getUserId()));
        } else if (holder instanceof OrganizationItemViewHolder) {
            // 下一项同为部门时不显示分隔线
            if (position + 1 < getItemCount() && getItemViewType(position) == getItemViewType(position + 1)) {
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) item.getItemValue(), false);
            } else {
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) item.getItemValue(), true);
            }
        } else {
            // Any holder not matched above is bound through the base update with the raw item
            // value.
            holder.update(item.getItemValue());
        }
    }
}
