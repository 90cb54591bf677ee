/*
 * Row holder for one staff member in a pick list. It shows the alias or name with a portrait, and
 * turns a click on the row or on its check mark into a check request for the listener. Which state
 * to request comes from isToCheck in the base holder, after update has stored the member and its
 * status.
 */
package cn.quataren.npc.rce.picker.portal;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.imkit.widget.AsyncImageView;

public class CheckableStarContactItemViewHolder extends CheckableItemViewHolder<StaffInfo> implements View.OnClickListener {

    protected AsyncImageView portraitImageView;
    protected TextView titleTextView;

    private OnCheckStaffItemListener checkStaffListener;
    /**
     * Stored on each bind so that onClick reports the user id of the member this recycled holder
     * currently shows.
     */
    private StaffInfo staffInfo;

    public CheckableStarContactItemViewHolder(View itemView) {
        super(itemView);
        portraitImageView = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        titleTextView = (TextView) itemView.findViewById(R.id.rce_title);
        // The check mark and the whole row share this one handler, so a tap anywhere on the row
        // requests the same toggle.
        checkStatusImageView.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void update(StaffInfo staffInfo, CheckStatus status) {
        super.update(staffInfo, status);
        this.staffInfo = staffInfo;
        String portraitUrl = staffInfo.getPortraitUrl();

        // A null or empty alias falls back to the name, since TextUtils.isEmpty treats both as
        // empty.
        if (TextUtils.isEmpty(staffInfo.getAlias())) {
            titleTextView.setText(staffInfo.getName());
        } else {
            titleTextView.setText(staffInfo.getAlias());
        }

        // Without a portrait URL the setAvatar overload taking the user id and name is used
        // instead; both calls pass the default portrait resource.
        if (TextUtils.isEmpty(portraitUrl)) {
            portraitImageView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rce_default_portrait);
        } else {
            portraitImageView.setAvatar(portraitUrl, R.drawable.rce_default_portrait);
        }
        // Holders are recycled, so both branches must set all four values. Staff not granted are
        // drawn at half opacity (128 of 255, 0.5), and the row and check mark stop taking clicks.
        if (IAM.granted(staffInfo.getUserId(),staffInfo.isExecutive())) {
            portraitImageView.setImageAlpha(255);
            titleTextView.setAlpha(1f);
            itemView.setClickable(true);
            checkStatusImageView.setClickable(true);
        }else{
            portraitImageView.setImageAlpha(128);
            titleTextView.setAlpha(0.5f);
            itemView.setClickable(false);
            checkStatusImageView.setClickable(false);
        }
    }

    public void setCheckStaffListener(OnCheckStaffItemListener listener) {
        checkStaffListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (checkStaffListener != null) {
            checkStaffListener.onCheckStaff(staffInfo.getUserId(), isToCheck());
        }
    }
}
