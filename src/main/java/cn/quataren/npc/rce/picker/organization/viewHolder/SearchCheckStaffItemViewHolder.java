/*
 * A staff check row for search results that adds a right icon which opens the staff member's
 * profile. update tags the icon with the staff id, and onClick reads that tag to start
 * UserInfoActivity. Any other click falls through to the parent's check toggle.
 */
package cn.quataren.npc.rce.picker.organization.viewHolder;

import android.view.View;
import android.widget.ImageView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.ui.activity.user.UserInfoActivity;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

public class SearchCheckStaffItemViewHolder extends CheckableStaffItemViewHolder {
    public ImageView rightIcon;

    public SearchCheckStaffItemViewHolder(View itemView) {
        super(itemView);
        rightIcon = (ImageView) itemView.findViewById(R.id.rce_right_icon);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tag is set only on rightIcon, so the value read here is meaningful just for that
        // view.
        String staffId = (String) view.getTag();
        if (view.getId() == R.id.rce_right_icon) {
            UserInfoActivity.startActiviy(view.getContext(), staffId, "");
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void update(OrganizationMemberInfo staffInfo, CheckStatus checkStatus) {
        super.update(staffInfo, checkStatus);
        // The tag is refreshed on every bind so a recycled holder opens the current row's profile.
        rightIcon.setTag(staffInfo.getId());
    }
}
