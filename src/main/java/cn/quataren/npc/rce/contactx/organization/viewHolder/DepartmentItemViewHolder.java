/*
 * Binds one department entry to a list row. update stores the entry, loads its portrait with the
 * team icon as fallback, and shows its name and a member-count line. A tap on the row sends the
 * stored entry's id and name to the listener set through setOnOrganizationItemClickListener.
 * update must run before any tap, because onClick reads the entry that update stored.
 */
package cn.quataren.npc.rce.contactx.organization.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

public class DepartmentItemViewHolder extends BaseItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {

    protected AsyncImageView portrait; // 部门头像
    protected TextView name; // 部门名称
    protected TextView desc; // 部门成员数
    /**
     * Last entry passed to update; onClick reports this entry's id and name.
     */
    private OrganizationMemberInfo organizationMemberInfo;
    private OnOrganizationItemClickListener onOrganizationItemClickListener;

    public DepartmentItemViewHolder(View itemView) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.depart_portrait);
        name = (TextView) itemView.findViewById(R.id.depart_name);
        desc = (TextView) itemView.findViewById(R.id.depart_desc);
        // The whole row is the tap target, and the holder itself handles the click.
        itemView.setOnClickListener(this);
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    @Override
    public void update(OrganizationMemberInfo organizationMemberInfo) {
        this.organizationMemberInfo = organizationMemberInfo;
        portrait.setAvatar(organizationMemberInfo.getPortraitUrl(), R.drawable.rce_ic_tab_team);
        name.setText(organizationMemberInfo.getName());
        // Counts 0 and 1 use the singular format string and every other count uses the plural one.
        // For example, 5 members fills the plural string with 5, while 1 member fills the singular
        // string with 1.
        if (organizationMemberInfo.getMemberCount() == 0 || organizationMemberInfo.getMemberCount() == 1) {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), organizationMemberInfo.getMemberCount()));
        } else {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), organizationMemberInfo.getMemberCount()));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if (onOrganizationItemClickListener != null) {
            onOrganizationItemClickListener.onDepartItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
        }
    }
}
