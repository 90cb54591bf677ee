/*
 * Row for a department entry. The two-argument update stores the entry, shows its display name and
 * toggles a divider. A click sends the stored id and name to the optional listener.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.portal.ContactDepartItemInfo;

public class OrganizationItemViewHolder extends ContactBaseItemViewHolder<ContactDepartItemInfo>  {

    private View divider;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    public OrganizationItemViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.rce_divider);
    }

    private ContactDepartItemInfo info;

    /**
     * This is the only working way to bind the row, because the one-argument overload throws; it
     * must run before a click, which reads info.
     */
    public void update(ContactDepartItemInfo departInfo, boolean isAddTitle) {
        this.info = departInfo;
        titleTextView.setText(info.getDisplayName());
        divider.setVisibility(isAddTitle ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (onOrganizationItemClickListener != null) {
            onOrganizationItemClickListener.onDepartItemClick(info.getId(), info.getDisplayName());
        }
    }

    @Override
    public void update(ContactDepartItemInfo item) {
        throw new IllegalStateException("pls call the other one");
    }
}
