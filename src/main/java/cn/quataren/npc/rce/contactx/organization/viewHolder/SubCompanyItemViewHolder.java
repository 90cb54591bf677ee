/*
 * Binds one sub-company entry to a list row in the same way the department row does. update stores
 * the entry, loads the portrait with the organization icon as fallback, and shows the name and a
 * member-count line. A tap sends the stored entry's id and name to the listener set through
 * setOnSubCompanyItemClickListener, so update must come first.
 */
package cn.quataren.npc.rce.contactx.organization.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnSubCompanyItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

public class SubCompanyItemViewHolder extends BaseItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {

    protected AsyncImageView portrait; // 子公司头像
    protected TextView name; // 子公司名称
    protected TextView desc; // 子公司成员数
    /**
     * Entry from the latest update call; onClick reads its id and name.
     */
    private OrganizationMemberInfo organizationMemberInfo;
    private OnSubCompanyItemClickListener onSubCompanyItemClickListener;

    public SubCompanyItemViewHolder(View itemView) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.company_portrait);
        name = (TextView) itemView.findViewById(R.id.company_name);
        desc = (TextView) itemView.findViewById(R.id.company_desc);
        // Registering the holder on the whole row makes any touch on it a tap on this sub-company.
        itemView.setOnClickListener(this);
    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    @Override
    public void update(OrganizationMemberInfo organizationMemberInfo) {
        this.organizationMemberInfo = organizationMemberInfo;
        portrait.setAvatar(organizationMemberInfo.getPortraitUrl(), R.drawable.rce_ic_my_organize);
        name.setText(organizationMemberInfo.getName());
        // A count of 0 or 1 takes the singular format and anything else the plural. For example,
        // 12 gives the plural string filled with 12.
        if (organizationMemberInfo.getMemberCount() == 0 || organizationMemberInfo.getMemberCount() == 1) {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), organizationMemberInfo.getMemberCount()));
        } else {
            desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), organizationMemberInfo.getMemberCount()));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is dropped.
        if(onSubCompanyItemClickListener!=null){
            onSubCompanyItemClickListener.onSubCompanyItemClick(organizationMemberInfo.getId(),organizationMemberInfo.getName());
        }
    }
}
