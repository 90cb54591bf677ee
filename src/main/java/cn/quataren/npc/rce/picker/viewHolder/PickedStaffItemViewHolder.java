/*
 * Binds one picked staff member to a row: the avatar, the name, and a department path built from
 * the member's encoded path. The row also has a delete button that reports the member's user id to
 * a removal listener. The holder keeps the last bound StaffInfo, so the click handler, created
 * once in the constructor, reports whichever member the row currently shows.
 */
package cn.quataren.npc.rce.picker.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.picker.organization.PickedStaffListAdapter;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class PickedStaffItemViewHolder extends BaseItemViewHolder<StaffInfo> {
    private ImageView deleteImageView;

    private PickedStaffListAdapter.OnRemoveStaffButtonClickListener listener;

    private StaffInfo staffInfo;

    private TextView nameTextView;
    private TextView pathTextView;
    protected AsyncImageView portrait;

    public PickedStaffItemViewHolder(View itemView, PickedStaffListAdapter.OnRemoveStaffButtonClickListener l) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        nameTextView = (TextView) itemView.findViewById(R.id.rce_title);
        pathTextView = (TextView) itemView.findViewById(R.id.rce_detail);
        deleteImageView = (ImageView) itemView.findViewById(R.id.rce_delete);
        // The listener and staffInfo are read when the click happens, so assigning the listener
        // after this line still takes effect; update must run before a click can report a member,
        // since staffInfo is set only there.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveStaffButtonClick(staffInfo.getUserId());
                }
            }
        });
        this.listener = l;
    }
    @Override
    public void update(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
        // With an empty or null portrait URL, the id-and-name form of setAvatar is used; otherwise
        // the URL form is used. Both forms pass the default portrait drawable.
        if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
            portrait.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
        } else {
            portrait.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
        }
        nameTextView.setText(staffInfo.getName());
        if (staffInfo.getDepartPath() == null) {
            pathTextView.setVisibility(View.GONE);
        } else {
            pathTextView.setVisibility(View.VISIBLE);
            // The name of each decoded entry is followed by " > ", so entries named A and B build
            // "A > B > ", which the trim below turns into "A > B".
            List<OrganizationPathInfo> pathInfos = OrganizationTask.getInstance().decodePathInfo(staffInfo.getDepartPath(), true);
            StringBuilder sb = new StringBuilder();
            if (pathInfos != null) {
                for (OrganizationPathInfo path : pathInfos) {
                    sb.append(path.getName()).append(" > ");
                }
            }
            // drop the trailing " > " separator
            if (sb.length() >= 3) {
                sb.setLength(sb.length() - 3);
            }
            pathTextView.setText(sb.toString());
        }
    }
}
