/*
 * Binds one staff entry to a list row. update keeps the entry, shows its alias or else its name,
 * and chooses how the portrait is drawn. A tap on the row reports the stored entry's id to the
 * listener set through setOnStaffItemClickListener. update must run before a tap, since onClick
 * reads the stored entry.
 */
package cn.quataren.npc.rce.contactx.organization.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

/**
 * Description: 员工Item
 */
public class StaffItemViewHolder extends BaseItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {

    protected AsyncImageView portrait; // 员工头像
    protected TextView name; // 员工名称
    private OrganizationMemberInfo organizationMemberInfo;
    private OnStaffItemClickListener onStaffItemClickListener;

    public StaffItemViewHolder(View itemView) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.staff_portrait);
        name = (TextView) itemView.findViewById(R.id.staff_name);
        itemView.setOnClickListener(this);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public void update(OrganizationMemberInfo organizationMemberInfo) {
        this.organizationMemberInfo = organizationMemberInfo;
        String portraitUrl = organizationMemberInfo.getPortraitUrl();

        // A null or empty alias falls back to the name.
        if (!TextUtils.isEmpty(organizationMemberInfo.getAlias())) {
            name.setText(organizationMemberInfo.getAlias());
        } else {
            name.setText(organizationMemberInfo.getName());
        }

        // Without a portrait URL, setAvatar gets the staff id and name instead, with the default
        // portrait as placeholder. Otherwise the URL is loaded with the same placeholder.
        if (TextUtils.isEmpty(portraitUrl)) {
            portrait.setAvatar(organizationMemberInfo.getId(), organizationMemberInfo.getName(), R.drawable.rce_default_portrait);
        } else {
            portrait.setAvatar(portraitUrl, R.drawable.rce_default_portrait);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a listener is set. Only the id is passed, while the department and
        // sub-company rows also pass the name.
        if(onStaffItemClickListener!=null){
            onStaffItemClickListener.onStaffItemClick(organizationMemberInfo.getId());
        }
    }
}
