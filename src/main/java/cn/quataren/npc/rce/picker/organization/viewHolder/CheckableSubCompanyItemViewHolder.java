/*
 * Binds a sub-company row in the picker. update stores the item, sets portrait and name, and
 * chooses a singular or plural member count text. onClick routes by view id: check_iv reports a
 * check toggle through OnCheckSubCompanyItemListener, and nextLevelTextView asks
 * OnSubCompanyItemClickListener to open the sub-company. Unlike the department row, the container
 * gets no listener, so only the icon and the next-level text respond.
 */
package cn.quataren.npc.rce.picker.organization.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnSubCompanyItemClickListener;
import cn.quataren.npc.rce.picker.OnCheckSubCompanyItemListener;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

public class CheckableSubCompanyItemViewHolder extends CheckableItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {
  /**
   * Receives onCheckSubCompany with the whole bound item; null means check taps are ignored.
   */
  private OnCheckSubCompanyItemListener onCheckOrganizationMemberListener;
  private OnSubCompanyItemClickListener onSubCompanyItemClickListener;

  /**
   * The last bound item; onClick reads it, so it must be bound first.
   */
  private OrganizationMemberInfo organizationMemberInfo;

  protected AsyncImageView portrait;
  protected TextView name;
  protected TextView desc;
  private TextView nextLevel;

  public CheckableSubCompanyItemViewHolder(View itemView) {
    super(itemView);

    portrait = (AsyncImageView) itemView.findViewById(R.id.company_portrait);
    name = (TextView) itemView.findViewById(R.id.company_name);
    desc = (TextView) itemView.findViewById(R.id.company_desc);

    // Only the check icon toggles; a tap elsewhere on the row does nothing here.
    checkStatusImageView.setOnClickListener(this);

    nextLevel = (TextView) itemView.findViewById(R.id.nextLevelTextView);
    nextLevel.setOnClickListener(this);
  }

  public void setOnCheckOrganizationMemberListener(OnCheckSubCompanyItemListener onCheckOrganizationMemberListener) {
    this.onCheckOrganizationMemberListener = onCheckOrganizationMemberListener;
  }

  public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
    this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
  }

  @Override
  public void update(OrganizationMemberInfo organizationMemberInfo, CheckStatus checkStatus) {
    super.update(organizationMemberInfo, checkStatus);
    this.organizationMemberInfo = organizationMemberInfo;

    portrait.setAvatar(organizationMemberInfo.getPortraitUrl(), R.drawable.rce_ic_my_organize);
    name.setText(organizationMemberInfo.getName());
    // Counts 0 and 1 use rce_member_count and others rce_member_count_plural, for example 2
    // members gives the plural text.
    if (organizationMemberInfo.getMemberCount() == 0 || organizationMemberInfo.getMemberCount() == 1) {
      desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), organizationMemberInfo.getMemberCount()));
    } else {
      desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), organizationMemberInfo.getMemberCount()));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.check_iv:
        if (onCheckOrganizationMemberListener != null) {
          onCheckOrganizationMemberListener.onCheckSubCompany(organizationMemberInfo, isToCheck());
        }
        break;
      case R.id.nextLevelTextView:
        if (onSubCompanyItemClickListener != null) {
          // Sends id and name so the listener can open that sub-company.
          onSubCompanyItemClickListener.onSubCompanyItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
        }
        break;
        default:
          break;
    }
  }
}
