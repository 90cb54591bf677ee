/*
 * Binds group members to rows that show a name, an avatar, an owner tag and, in multi-choice mode,
 * a check-box image. Data, group info, the check status provider and the listeners are all
 * injected through setters. Setting the member list does not notify the RecyclerView, so callers
 * must refresh it themselves. In single-choice mode, a row tap reports the member id to the click
 * listener. In multi-choice mode, a tap asks the status provider whether that member is checked
 * and passes the id and that flag to the check listener, which does the toggling.
 */
package cn.quataren.npc.rce.ui.group.search.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.ui.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GroupMemberInfo> groupMemberInfos;

    public enum ChoiceMode {
        SINGLE_CHOICE,
        MULTI_CHOICE
    }

    /**
     * Each holder copies this value when it is created, so changing it later does not alter rows
     * that already exist.
     */
    private ChoiceMode choiceChoiceMode = ChoiceMode.SINGLE_CHOICE;//默认是单选人员

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider groupMemberCheckStatusProvider) {
        this.groupMemberCheckStatusProvider = groupMemberCheckStatusProvider;
    }

    /**
     * Queried for every bind and every tap in multi-choice mode, so it has to be set before such
     * rows appear.
     */
    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;
    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;
    /**
     * Read by update to find the owner's id, so it must be set before any row is bound.
     */
    private GroupInfo mGroupInfo;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.rce_fragment_group_member_item, viewGroup, false);
        return new GroupMemberItemViewHolder(view, choiceChoiceMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GroupMemberItemViewHolder) holder).update(groupMemberInfos.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return groupMemberInfos == null ? 0 : groupMemberInfos.size();
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener listener) {
        onGroupMemberItemCheckListener = listener;
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener listener) {
        onGroupMemberItemClickListener = listener;
    }

    /**
     * Returns the stored list itself, the same object passed to setGroupMemberInfos.
     */
    public List<GroupMemberInfo> getGroupMemberInfos() {
        return this.groupMemberInfos;
    }

    public void setGroupMemberInfos(List<GroupMemberInfo> groupMemberInfos) {
        this.groupMemberInfos = groupMemberInfos;
    }

    public void setChoiceChoiceMode(ChoiceMode choiceChoiceMode) {
        this.choiceChoiceMode = choiceChoiceMode;
    }

    private class GroupMemberItemViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView portraitImageView;
        TextView nameTextView;
        /**
         * Decides both how a tap is routed and whether update draws the check box and the owner
         * tag.
         */
        ChoiceMode choiceMode;

        ImageView statusCheckBox;
        TextView adminTextView;

        public GroupMemberItemViewHolder(View itemView, final ChoiceMode choiceMode) {
            super(itemView);
            this.choiceMode = choiceMode;

            statusCheckBox = itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = itemView.findViewById(R.id.rce_portrait);
            nameTextView = itemView.findViewById(R.id.rce_title);
            adminTextView = itemView.findViewById(R.id.rce_group_search_admin_tag);

            // The check box is shown only for multi-choice rows.
            if (choiceMode == ChoiceMode.SINGLE_CHOICE) {
                statusCheckBox.setVisibility(View.GONE);
            } else {
                statusCheckBox.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the lookup uses the row's current
                    // position rather than its position when it was bound.
                    GroupMemberInfo groupMemberInfo = groupMemberInfos.get(getAdapterPosition());
                    if (choiceMode == ChoiceMode.SINGLE_CHOICE && onGroupMemberItemClickListener != null) {
                        onGroupMemberItemClickListener.onGroupMemberItemClick(groupMemberInfo.getMemberId());
                    } else if (choiceMode == ChoiceMode.MULTI_CHOICE
                            && onGroupMemberItemCheckListener != null) {
                        // b is the status before the tap: true only for CHECKED and false for any
                        // other status, including UN_CHECKABLE. The listener decides what to do
                        // with it.
                        boolean b = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getMemberId()) == CheckStatus.CHECKED;
                        onGroupMemberItemCheckListener.onGroupMemberItemCheck(groupMemberInfo.getMemberId(), b);
                    }
                }
            });
        }

        void update(GroupMemberInfo groupMemberInfo) {
            nameTextView.setText(groupMemberInfo.getName());
            // The owner tag appears when this member's id equals the group's manager id, and only
            // in single-choice mode.
            if (groupMemberInfo.getMemberId().equals(mGroupInfo.getManagerId())
                    && choiceMode == ChoiceMode.SINGLE_CHOICE) {
                adminTextView.setVisibility(View.VISIBLE);
            } else {
                adminTextView.setVisibility(View.GONE);
            }

            // With no portrait URL, setAvatar is given the member id and name instead of a URL.
            if (TextUtils.isEmpty(groupMemberInfo.getPortraitUrl())) {
                portraitImageView.setAvatar(groupMemberInfo.getMemberId(), groupMemberInfo.getName(),
                        R.drawable.rce_default_portrait);
            } else {
                portraitImageView.setAvatar(groupMemberInfo.getPortraitUrl(), R.drawable.rce_default_portrait);
            }
            // Gray image for UN_CHECKABLE, full image for CHECKED, empty image for any other
            // status. Single-choice rows skip this step because their check box is hidden.
            if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                CheckStatus status = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getMemberId());
                if (status == CheckStatus.UN_CHECKABLE) {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                } else if (status == CheckStatus.CHECKED) {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    statusCheckBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                }
            }

        }
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        mGroupInfo = groupInfo;
    }
}
