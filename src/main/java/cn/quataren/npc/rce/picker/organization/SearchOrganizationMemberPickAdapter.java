/*
 * Reuses the organization pick adapter but moves staff rows onto the search result layout, whose
 * holder adds a profile icon. getStaffItemWapper drops the caller's layout id and wraps every
 * staff row with the search layout. onCreateViewHolder then treats that layout id as the view type
 * and builds a SearchCheckStaffItemViewHolder for it. Every other view type is built by the parent
 * adapter. Binding and item updates are passed straight to the parent.
 */
package cn.quataren.npc.rce.picker.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.quataren.npc.rce.picker.organization.viewHolder.SearchCheckStaffItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.List;

public class SearchOrganizationMemberPickAdapter extends OrganizationMemberPickAdapter {
    public SearchOrganizationMemberPickAdapter(OrganizationMemberPickFragment fragment) {
        super(fragment);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder;
        // The view type is itself a layout resource id, which is why it can be handed to inflate
        // unchanged.
        if (viewType == R.layout.rce_searchx_fragment_base_checkable_orgainzation_staff_result_item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // The inherited onCheckStaffItemListener is attached here; without it, check clicks on
            // search rows would be ignored by the holder.
            holder = new SearchCheckStaffItemViewHolder(view);
            ((SearchCheckStaffItemViewHolder) holder).setOnCheckStaffItemListener(onCheckStaffItemListener);

        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void updateAdapterItems(List<OrganizationMemberInfo> organizationMemberInfos) {
        super.updateAdapterItems(organizationMemberInfos);
    }

    @Override
    protected ItemWrapper getStaffItemWapper(int layoutId, OrganizationMemberInfo organizationMemberInfo) {
        // Overrides the layoutId argument so every staff row gets this view type, which
        // onCreateViewHolder matches.
        return super.getStaffItemWapper(R.layout.rce_searchx_fragment_base_checkable_orgainzation_staff_result_item, organizationMemberInfo);
    }
}
