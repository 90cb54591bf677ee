/*
 * Row for one starred contact. update takes the title from the alias or the name, and the portrait
 * from a URL, a file-robot icon or a generated avatar. It keeps the staff record so that a click
 * reports the user id to the click listener and a long press reports it to the long-click
 * listener.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.text.TextUtils;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnStaffItemClickListener;
import cn.quataren.npc.rce.contactx.portal.OnStarContactItemLongClickListener;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class StarContactItemViewHolder extends ContactBaseItemViewHolder<StaffInfo> implements View.OnLongClickListener {

    private OnStaffItemClickListener clickListener;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;

    public StarContactItemViewHolder(View itemView) {
        super(itemView);
        // The long press is wired here; the base constructor already set the plain click handler.
        itemView.setOnLongClickListener(this);
        // Read once per holder, so a changed robot id reaches only holders created afterwards.
        fileRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
    }

    private String fileRobotId;

    public void setClickListener(OnStaffItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }

    private StaffInfo staffInfo;

    @Override
    public void update(StaffInfo data) {
        staffInfo = data;
        String imageUrl = data.getPortraitUrl();
        // TextUtils.isEmpty treats null and "" alike, so either kind of alias falls back to the
        // name.
        if (TextUtils.isEmpty(data.getAlias())) {
            titleTextView.setText(data.getName());
        } else {
            titleTextView.setText(data.getAlias());
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // Without a URL, the file transfer robot gets its fixed icon and any other user gets
            // an avatar built from id and name; a null fileRobotId matches no one.
            if (fileRobotId != null && fileRobotId.equals(staffInfo.getUserId())) {
                portraitImageView.setImageResource(R.drawable.common_file_robot);
            } else {
                portraitImageView.setAvatar(data.getUserId(), data.getName(), R.drawable.rce_default_portrait);
            }
        } else {
            portraitImageView.setAvatar(imageUrl, R.drawable.rce_default_portrait);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onStaffItemClick(staffInfo.getUserId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onStarContactItemLongClickListener != null) {
            onStarContactItemLongClickListener.onStarContactLongClick(staffInfo.getUserId());
        }
        // Returning true consumes the long press even when no listener is set, so no ordinary
        // click follows it.
        return true;
    }
}
