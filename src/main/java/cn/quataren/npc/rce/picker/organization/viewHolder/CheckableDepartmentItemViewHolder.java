/*
 * Binds a department row in the picker and turns its two clickable areas into separate actions.
 * update stores the bound OrganizationMemberInfo, sets portrait and name, and picks a singular or
 * plural member count text. A tap on the container reports a check toggle through
 * OnCheckDepartItemListener, using isToCheck from the base holder. A tap on the next-level text
 * asks OnOrganizationItemClickListener to open that department by id and name. Both listeners are
 * optional, and onClick reads the item stored by the last update.
 */
package cn.quataren.npc.rce.picker.organization.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.OnOrganizationItemClickListener;
import cn.quataren.npc.rce.picker.OnCheckDepartItemListener;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

public class CheckableDepartmentItemViewHolder extends CheckableItemViewHolder<OrganizationMemberInfo> implements View.OnClickListener {
  private OnCheckDepartItemListener onCheckDepartItemListener;
  private OnOrganizationItemClickListener onOrganizationItemClickListener;

  /**
   * The item from the most recent update; onClick uses it, so clicks are meaningful only after a
   * bind.
   */
  private OrganizationMemberInfo organizationMemberInfo;

  private AsyncImageView portrait;
  private TextView name;
  private TextView desc;
  private TextView nextLevel;

  public CheckableDepartmentItemViewHolder(View itemView) {
    super(itemView);

    portrait = (AsyncImageView) itemView.findViewById(R.id.depart_portrait);
    name = (TextView) itemView.findViewById(R.id.depart_name);
    desc = (TextView) itemView.findViewById(R.id.depart_desc);

    // The whole container, not only the check icon, toggles the department's check state.
    itemView.findViewById(R.id.container).setOnClickListener(this);

    nextLevel = (TextView) itemView.findViewById(R.id.nextLevelTextView);
    nextLevel.setOnClickListener(this);
  }

  public void setOnCheckDepartItemListener(OnCheckDepartItemListener onCheckDepartItemListener) {
    this.onCheckDepartItemListener = onCheckDepartItemListener;
  }

  public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
    this.onOrganizationItemClickListener = onOrganizationItemClickListener;
  }

  @Override
  public void update(OrganizationMemberInfo organizationMemberInfo, CheckStatus checkStatus) {
    super.update(organizationMemberInfo, checkStatus);
    this.organizationMemberInfo = organizationMemberInfo;

    portrait.setAvatar(organizationMemberInfo.getPortraitUrl(), R.drawable.rce_ic_tab_team);
    name.setText(organizationMemberInfo.getName());
    // Counts 0 and 1 use the singular string and anything else the plural, for example 1 gives
    // rce_member_count and 5 gives rce_member_count_plural, each formatted with the number.
    if (organizationMemberInfo.getMemberCount() == 0 || organizationMemberInfo.getMemberCount() == 1) {
      desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), organizationMemberInfo.getMemberCount()));
    } else {
      desc.setText(String.format(itemView.getContext().getString(R.string.rce_member_count_plural), organizationMemberInfo.getMemberCount()));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.container:
        // A null listener means the tap is ignored.
        if (onCheckDepartItemListener != null) {
          onCheckDepartItemListener.onCheckDepart(organizationMemberInfo, isToCheck());
        }
        break;
      case R.id.nextLevelTextView:
        if (onOrganizationItemClickListener != null) {
          // Passes id and name so the listener can open the department one level down.
          onOrganizationItemClickListener.onDepartItemClick(organizationMemberInfo.getId(), organizationMemberInfo.getName());
        }
        break;
      default:
        break;
    }
  }
}
