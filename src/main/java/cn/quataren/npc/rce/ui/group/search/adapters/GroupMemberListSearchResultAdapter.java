/*
 * Binds search results to member rows, highlighting the part of each name that matched the query.
 * The row structure and the tap routing follow GroupMemberListAdapter. A single-choice tap reports
 * the result's id. A multi-choice tap reports the id together with its current checked flag from
 * the status provider. update picks between the alias and the name, whichever carries the match,
 * and passes the text and match range to StyledTextView. There is no owner-tag logic here.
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
import cn.quataren.npc.rce.searchx.common.StyledTextView;
import cn.quataren.npc.rce.ui.group.search.interfaces.GroupMemberCheckStatusProvider;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemCheckListener;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemClickListener;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class GroupMemberListSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<SearchStaffInfo> groupMemberInfos;

    public void setGroupMemberCheckStatusProvider(GroupMemberCheckStatusProvider groupMemberCheckStatusProvider) {
        this.groupMemberCheckStatusProvider = groupMemberCheckStatusProvider;
    }

    private GroupMemberCheckStatusProvider groupMemberCheckStatusProvider;
    private OnGroupMemberItemClickListener onGroupMemberItemClickListener;
    private OnGroupMemberItemCheckListener onGroupMemberItemCheckListener;

    public enum ChoiceMode {
        SINGLE_CHOICE,
        MULTI_CHOICE
    }

    /**
     * Copied into each holder when it is created, so changing it later does not affect rows that
     * already exist.
     */
    private ChoiceMode choiceChoiceMode = ChoiceMode.SINGLE_CHOICE;//默认是单选人员

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.rce_fragment_group_member_item, viewGroup, false);
        return new GroupMemberSearchResultItemViewHolder(view, choiceChoiceMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GroupMemberSearchResultItemViewHolder) holder).update(groupMemberInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return groupMemberInfos == null ? 0 : groupMemberInfos.size();
    }

    public void setOnGroupMemberItemCheckListener(OnGroupMemberItemCheckListener listener) {
        onGroupMemberItemCheckListener = listener;
    }

    public void setOnGroupMemberItemClickListener(OnGroupMemberItemClickListener listener) {
        onGroupMemberItemClickListener = listener;
    }

    /**
     * Stores the list without notifying, so the caller must refresh the adapter after calling
     * this.
     */
    public void setData(List<SearchStaffInfo> groupMemberInfos) {
        this.groupMemberInfos = groupMemberInfos;
    }

    public void setChoiceChoiceMode(ChoiceMode choiceChoiceMode) {
        this.choiceChoiceMode = choiceChoiceMode;
    }

    private class GroupMemberSearchResultItemViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView portraitImageView;
        StyledTextView nameTextView;

        ChoiceMode choiceMode;

        ImageView statusCheckBox;
        TextView adminTextView;

        public GroupMemberSearchResultItemViewHolder(View itemView, final ChoiceMode choiceMode) {
            super(itemView);
            this.choiceMode = choiceMode;

            statusCheckBox = itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = itemView.findViewById(R.id.rce_portrait);
            nameTextView = itemView.findViewById(R.id.rce_title);
            adminTextView = itemView.findViewById(R.id.rce_group_search_admin_tag);
            if (choiceMode == ChoiceMode.SINGLE_CHOICE) {
                statusCheckBox.setVisibility(View.GONE);
            } else {
                statusCheckBox.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so the lookup matches the row currently
                    // shown.
                    SearchStaffInfo groupMemberInfo = groupMemberInfos.get(getAdapterPosition());
                    if (choiceMode == ChoiceMode.SINGLE_CHOICE && onGroupMemberItemClickListener != null) {
                        onGroupMemberItemClickListener.onGroupMemberItemClick(groupMemberInfo.getId());
                    } else if (choiceMode == ChoiceMode.MULTI_CHOICE
                            && onGroupMemberItemCheckListener != null) {
                        // b is true only if the status is CHECKED before the tap; UN_CHECKABLE and
                        // any other status give false.
                        boolean b = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(groupMemberInfo.getId()) == CheckStatus.CHECKED;
                        onGroupMemberItemCheckListener.onGroupMemberItemCheck(groupMemberInfo.getId(), b);
                    }
                }
            });
        }

        void update(SearchStaffInfo searchStaffInfo) {
            int matchStart;
            int matchEnd;
            String mName;
            // A non-negative alias start means the query matched the alias, so the label becomes
            // alias(name) and the alias match range is used. Because the alias comes first, its
            // offsets still point into the combined text. For example, alias "Ann", name "Anna
            // Lee" and a match from 0 to 3 give the label "Ann(Anna Lee)" with offsets 0 and 3
            // unchanged.
            if (searchStaffInfo.getAliasMatchStart() >= 0) {
                matchStart = searchStaffInfo.getAliasMatchStart();
                matchEnd = searchStaffInfo.getAliasMatchEnd();
                mName = searchStaffInfo.getAlias() + "(" + searchStaffInfo.getName() + ")";
            } else {
                // Otherwise the plain name is shown with the name match range, passed on as is.
                mName = searchStaffInfo.getName();
                matchStart = searchStaffInfo.getNameMatchStart();
                matchEnd = searchStaffInfo.getNameMatchEnd();
            }
            nameTextView.setTextAndStyle(mName, matchStart, matchEnd);

            // The avatar always uses the real name, never the alias, when no portrait URL exists.
            if (TextUtils.isEmpty(searchStaffInfo.getPortraitUrl())) {
                portraitImageView.setAvatar(searchStaffInfo.getId(), searchStaffInfo.getName(),
                        R.drawable.rce_default_portrait);
            } else {
                portraitImageView.setAvatar(searchStaffInfo.getPortraitUrl(), R.drawable.rce_default_portrait);
            }
            // Multi-choice rows pick the gray, full or empty check image from the provider's
            // status.
            if (choiceMode == ChoiceMode.MULTI_CHOICE) {
                CheckStatus status = groupMemberCheckStatusProvider.getGroupMemberCheckStatus(searchStaffInfo.getId());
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
}
