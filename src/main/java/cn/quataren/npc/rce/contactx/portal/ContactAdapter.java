/*
 * Drives a contact list RecyclerView whose rows come from the inherited items list: company and
 * star-contact category headers, department rows, other-company, my-friend and my-group entries,
 * star-contact staff rows and dividers. View types are layout resource ids, so onCreateViewHolder
 * inflates that layout and gives the new holder the listener stored in the matching field. Two
 * flags record whether the department rows and the star-contact rows are expanded. expandCompany
 * and expandStarContact splice those rows into or out of items and send matching change notices,
 * and onBindViewHolder passes the flags to the header holders so they draw the current state.
 */
package cn.quataren.npc.rce.contactx.portal;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnCompanyCategoryItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnStaffItemLongClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.DividerItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.contactx.portal.viewHolder.CompanyCategoryItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.MyFriendItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.MyGroupItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.OrganizationItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.OtherCompanyItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.StarContactCategoryItemViewHolder;
import cn.quataren.npc.rce.contactx.portal.viewHolder.StarContactItemViewHolder;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.Iterator;

public class ContactAdapter extends BaseContactAdapter {
    private OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;
    private OnOtherCompanyItemClickListener onOtherCompanyItemClickListener;
    private OnMyFriendItemClickListener onMyFriendItemClickListener;
    private OnMyGroupItemClickListener onMyGroupItemClickListener;
    private OnStarContactCategoryItemClickListener onStarContactCategoryItemClickListener;

    private OnStaffItemClickListener onStaffItemClickListener;
    private OnStaffItemLongClickListener onStaffItemLongClickListener;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;
    /**
     * Both sections start expanded. The flags are read when headers are bound, and they let the
     * expand methods ignore a request that matches the current state.
     */
    private boolean organizationExpanded = true;
    private boolean starContactExpanded = true;

    public ContactAdapter(Fragment fragment, boolean showMyGroupItem) {
        super(fragment, false, showMyGroupItem);
    }

    /**
     * Each case inflates exactly the layout named by viewType without attaching it to parent, and
     * any type not listed throws. Listeners are copied from the fields when a holder is created,
     * so a setter called later reaches only holders created after it.
     */
    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseItemViewHolder viewHolder;
        switch (viewType) {
            case R.layout.rce_contactx_contact_company_category_item:
                View companyCategoryItemView = inflater.inflate(R.layout.rce_contactx_contact_company_category_item, parent, false);
                viewHolder = new CompanyCategoryItemViewHolder(companyCategoryItemView, false);
                ((CompanyCategoryItemViewHolder) viewHolder).setOnCompanyCategoryItemClickListener(onCompanyCategoryItemClickListener);
                break;
            case R.layout.rce_contactx_contact_other_company:
                View otherCompanyItemView = inflater.inflate(R.layout.rce_contactx_contact_other_company, parent, false);
                viewHolder = new OtherCompanyItemViewHolder(otherCompanyItemView);
                ((OtherCompanyItemViewHolder) viewHolder).setOnOtherCompanyItemClickListener(onOtherCompanyItemClickListener);
                break;
            case R.layout.rce_contactx_contact_my_friend:
                View myFriendItemView = inflater.inflate(R.layout.rce_contactx_contact_my_friend, parent, false);
                viewHolder = new MyFriendItemViewHolder(myFriendItemView);
                ((MyFriendItemViewHolder) viewHolder).setOnMyFriendItemClickListener(onMyFriendItemClickListener);
                break;
            case R.layout.rce_contactx_contact_my_group:
                View myGroupItemView = inflater.inflate(R.layout.rce_contactx_contact_my_group, parent, false);
                viewHolder = new MyGroupItemViewHolder(myGroupItemView);
                ((MyGroupItemViewHolder) viewHolder).setOnMyGroupItemClickListener(onMyGroupItemClickListener);
                break;
            case R.layout.rce_contactx_contact_depart_item:
                View organizationItemView = inflater.inflate(R.layout.rce_contactx_contact_depart_item, parent, false);
                viewHolder = new OrganizationItemViewHolder(organizationItemView);
                ((OrganizationItemViewHolder) viewHolder).setOnOrganizationItemClickListener(onOrganizationItemClickListener);
                break;
            case R.layout.rce_contactx_contact_star_contact_category_item:
                View starContactCategoryItemView = inflater.inflate(R.layout.rce_contactx_contact_star_contact_category_item, parent, false);
                viewHolder = new StarContactCategoryItemViewHolder(starContactCategoryItemView, false);
                ((StarContactCategoryItemViewHolder) viewHolder).setOnStarContactCategoryItemClickListener(onStarContactCategoryItemClickListener);
                break;
            case R.layout.rce_contactx_contact_star_staff_item:
                View staffItemView = inflater.inflate(R.layout.rce_contactx_contact_star_staff_item, parent, false);
                // Star-contact rows take the generic staff click listener for taps and the
                // star-specific listener for long presses.
                viewHolder = new StarContactItemViewHolder(staffItemView);
                ((StarContactItemViewHolder) viewHolder).setClickListener(onStaffItemClickListener);
                ((StarContactItemViewHolder) viewHolder).setOnStarContactItemLongClickListener(onStarContactItemLongClickListener);
                break;
            case R.layout.rce_item_divider_20:
                View dividerItemView = inflater.inflate(R.layout.rce_item_divider_20, parent, false);
                viewHolder = new DividerItemViewHolder(dividerItemView);
                break;
            default:
                throw new IllegalStateException("unknown view type");
        }
        // With the watermark on, every row except dividers gets the transparent hover selector as
        // its background, and dividers keep their inflated look.
        if (isShowWaterMark && !(viewHolder instanceof DividerItemViewHolder)) {
            viewHolder.itemView.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return viewHolder;
    }

    /**
     * Shows or hides the department rows under the company header, which is taken to sit at
     * position 0. Nothing happens in pick mode, when the state would not change, or when there are
     * no department rows. Expanding with three departments inserts them at positions 1, 2 and 3.
     * Collapsing drops every row whose value is a ContactDepartItemInfo and reports positions 1 to
     * 3 as removed.
     */
    public void expandCompany(boolean toExpand) {
        if (!enablePick && organizationExpanded != toExpand && !contactDepartItemInfos.isEmpty()) {
            organizationExpanded = toExpand;
            if (toExpand) {
                for (int i = 0; i < contactDepartItemInfos.size(); i++) {
                    // i + 1 keeps the header at 0 and keeps the departments in their stored order.
                    items.add(i + 1, contactDepartItemInfos.get(i));
                }

                // The header is rebound so it can draw the new state, which onBindViewHolder reads
                // from organizationExpanded.
                notifyItemChanged(0);
                notifyItemRangeInserted(1, contactDepartItemInfos.size());
            } else {
                // An iterator is used so rows can be removed during the walk without skipping
                // entries.
                Iterator<ItemWrapper> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ItemWrapper item = iterator.next();
                    if (item.getItemValue() instanceof ContactDepartItemInfo) {
                        iterator.remove();
                    }
                }

                notifyItemChanged(0);
                notifyItemRangeRemoved(1, contactDepartItemInfos.size());
            }
        }
    }

    /**
     * Shows or hides the star-contact rows, which live at the end of items right after their
     * category header, under the same guards as expandCompany. With 10 rows and 3 stars, expanding
     * appends the stars at 10 to 12 and rebinds the header at 9. Collapsing from 13 rows clears 10
     * to 12, rebinds row 9 and reports 3 removals starting at 10.
     */
    public void expandStarContact(boolean toExpand) {
        if (!enablePick && starContactExpanded != toExpand && !starContacts.isEmpty()) {
            starContactExpanded = toExpand;
            if (toExpand) {
                int startIndex = items.size();
                items.addAll(starContacts);

                notifyItemChanged(startIndex - 1);
                notifyItemRangeInserted(startIndex, starContacts.size());
            } else {
                // Collapsing requires the star rows to still be the last starContacts.size() rows
                // of items.
                items.subList(items.size() - starContacts.size(), items.size()).clear();

                // After the clear, items.size() - 1 is the header and items.size() is where the
                // removed block began.
                notifyItemChanged(items.size() - 1);
                notifyItemRangeRemoved(items.size(), starContacts.size());
            }
        }
    }

    /**
     * Removes the first row whose StaffInfo has this user id. If nothing matches, no removal
     * notice is sent.
     */
    public void removeStarContact(String id) {
        // position ends on the index of the removed row, because the break skips the increment for
        // the matching entry.
        int position = 0;
        boolean removed = false;
        Iterator<ItemWrapper> iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemWrapper itemWrapper = iterator.next();
            // Only rows holding a StaffInfo are compared, and other row kinds just advance the
            // position.
            if (itemWrapper.getItemValue() instanceof StaffInfo) {
                StaffInfo staffInfo = (StaffInfo) itemWrapper.getItemValue();
                if (staffInfo.getUserId().equals(id)) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }

            position++;
        }

        if (removed) {
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Header holders get their value together with the current expanded flag for their
        // section; other holders get only the row value through update.
        ItemWrapper item = items.get(position);
        if (holder instanceof CompanyCategoryItemViewHolder) {
            ((CompanyCategoryItemViewHolder) holder).update((CompanyInfo) item.getItemValue(), organizationExpanded);
        } else if (holder instanceof StarContactCategoryItemViewHolder) {
            ((StarContactCategoryItemViewHolder) holder).update((String) item.getItemValue(), starContactExpanded);
        } else if (holder instanceof OrganizationItemViewHolder) {
            // A department row gets false when the next row has the same view type and true when
            // it ends a run of department rows. With departments at 1 to 3, rows 1 and 2 get false
            // and row 3 gets true.
            if (position < getItemCount() && getItemViewType(position) == getItemViewType(position + 1)) {
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) item.getItemValue(), false);
            } else {
                ((OrganizationItemViewHolder) holder).update((ContactDepartItemInfo) item.getItemValue(), true);
            }
        } else {
            holder.update(item.getItemValue());
        }
    }

    public void setOnCompanyCategoryItemClickListener(OnCompanyCategoryItemClickListener onCompanyCategoryItemClickListener) {
        this.onCompanyCategoryItemClickListener = onCompanyCategoryItemClickListener;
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

    public void setOnMyGroupItemClickListener(OnMyGroupItemClickListener onMyGroupItemClickListener) {
        this.onMyGroupItemClickListener = onMyGroupItemClickListener;
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    public void setOnStaffItemLongClickListener(OnStaffItemLongClickListener onStaffItemLongClickListener) {
        this.onStaffItemLongClickListener = onStaffItemLongClickListener;
    }

    public void setOnStarContactCategoryItemClickListener(OnStarContactCategoryItemClickListener onStarContactCategoryItemClickListener) {
        this.onStarContactCategoryItemClickListener = onStarContactCategoryItemClickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }
}
