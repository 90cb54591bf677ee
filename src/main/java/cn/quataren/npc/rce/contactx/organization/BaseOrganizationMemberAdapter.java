/*
 * Base RecyclerView adapter for organization member lists. Subclasses turn a list of
 * OrganizationMemberInfo into ItemWrapper rows in updateAdapterItems. Each row's layout id becomes
 * its view type, and that id is what onCreateViewHolder receives. The two click listeners are only
 * stored here, for subclasses to hand to their holders. Setting new infos rebuilds the rows but
 * sends no notification, so callers follow it with notifyDataSetChanged, as the fragment does.
 */
package cn.quataren.npc.rce.contactx.organization;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.OnSubCompanyItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrganizationMemberAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    protected OnSubCompanyItemClickListener onSubCompanyItemClickListener;
    protected OnOrganizationItemClickListener onOrganizationItemClickListener;

    protected List<ItemWrapper> items = new ArrayList<>();

    public BaseOrganizationMemberAdapter() {

    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    public void setOnOrganizationItemClickListener(
            OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    /**
     * Only delegates to updateAdapterItems; no change notification is sent here.
     */
    public void setOrganizationMemberInfos(List<OrganizationMemberInfo> organizationMemberInfos) {
        updateAdapterItems(organizationMemberInfos);
    }

    protected abstract void updateAdapterItems(List<OrganizationMemberInfo> organizationMemberInfos);

    @Override
    public int getItemViewType(int position) {
        // Returns the layout resource id of the wrapper at this position; the position must be
        // within items.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
