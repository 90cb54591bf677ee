/*
 * Binds a staff row in the picker and reports check toggles. update shows the alias when one is
 * set, else the name. It loads the portrait from its URL, or from id and name when there is no
 * URL. Both the whole row and the check icon report onCheckStaff with the bound id and isToCheck.
 */
package cn.quataren.npc.rce.picker.organization.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.OnCheckStaffItemListener;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

public class CheckableStaffItemViewHolder extends CheckableItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {
  /**
   * Set by update and read by onClick, so a click before the first bind has no item.
   */
  private OrganizationMemberInfo organizationMemberInfo;
  private OnCheckStaffItemListener onCheckStaffItemListener;

  protected AsyncImageView portrait;
  protected TextView name;

  public CheckableStaffItemViewHolder(View itemView) {
    super(itemView);

    portrait = (AsyncImageView) itemView.findViewById(R.id.staff_portrait);
    name = (TextView) itemView.findViewById(R.id.staff_name);

    // Row and check icon share one handler, so tapping either toggles the same way.
    itemView.setOnClickListener(this);
    checkStatusImageView.setOnClickListener(this);
  }

  public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
    this.onCheckStaffItemListener = onCheckStaffItemListener;
  }

  @Override
  public void update(OrganizationMemberInfo organizationMemberInfo, CheckStatus status) {
    super.update(organizationMemberInfo, status);

    this.organizationMemberInfo = organizationMemberInfo;

    String url = organizationMemberInfo.getPortraitUrl();

    // An empty or null alias falls back to the name.
    if (TextUtils.isEmpty(organizationMemberInfo.getAlias())) {
      name.setText(organizationMemberInfo.getName());
    } else {
      name.setText(organizationMemberInfo.getAlias());
    }

    if (TextUtils.isEmpty(url)) {
      portrait.setAvatar(organizationMemberInfo.getId(), organizationMemberInfo.getName(), R.drawable.rce_default_portrait);
    } else {
      portrait.setAvatar(url, R.drawable.rce_default_portrait);
    }

    // DISABLED rows are dimmed to half opacity (alpha 128 of 255, and 0.5f); other states reset to
    // full so recycled holders don't keep the dimming.
    if (checkStatus == CheckStatus.DISABLED) {
      portrait.setImageAlpha(128);
      name.setAlpha(0.5f);
    } else {
      portrait.setImageAlpha(255);
      name.setAlpha(1.0f);
    }
  }

  @Override
  public void onClick(View v) {
    if (onCheckStaffItemListener != null) {
      onCheckStaffItemListener.onCheckStaff(organizationMemberInfo.getId(), isToCheck());
    }
  }
}
