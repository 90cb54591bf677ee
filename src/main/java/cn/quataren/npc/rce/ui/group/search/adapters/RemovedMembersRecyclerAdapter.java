/*
 * Shows a strip of member portraits built from a list of member ids. Each id is resolved to a
 * GroupMemberInfo through the provider only when its row is bound, and tapping a portrait reports
 * that id to the listener. setData replaces the list and refreshes every row.
 */
package cn.quataren.npc.rce.ui.group.search.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.group.search.interfaces.GroupMemberInfoProvider;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class RemovedMembersRecyclerAdapter extends RecyclerView.Adapter<RemovedMembersRecyclerAdapter.ViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is called.
     */
    private List<String> groupMemberIdList = new ArrayList<>();
    private RemoveRecycleItemClickListener removeRecycleItemClickListener;
    private GroupMemberInfoProvider groupMemberInfoProvider;

    public RemovedMembersRecyclerAdapter(GroupMemberInfoProvider groupMemberInfoProvider, RemoveRecycleItemClickListener removeRecycleItemClickListener) {
        this.groupMemberInfoProvider = groupMemberInfoProvider;
        this.removeRecycleItemClickListener = removeRecycleItemClickListener;
    }

    @Override
    public RemovedMembersRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.rce_group_member_portrait_list_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemovedMembersRecyclerAdapter.ViewHolder viewHolder, int position) {
        String groupMemberId = groupMemberIdList.get(position);
        // The provider must return info for every id in the list, since the result is used
        // directly.
        GroupMemberInfo groupMemberInfo = groupMemberInfoProvider.getGroupMemberInfo(groupMemberId);
        String portraitUrl = groupMemberInfo.getPortraitUrl();
        if (TextUtils.isEmpty(portraitUrl)) {
            viewHolder.portraitImageView.setAvatar(groupMemberInfo.getMemberId(), groupMemberInfo.getName(), R.drawable.rce_default_portrait);
        } else if (portraitUrl.startsWith("file://") || portraitUrl.startsWith("http")) {
            viewHolder.portraitImageView.setAvatar(portraitUrl, R.drawable.rc_default_portrait);
        } else {
            viewHolder.portraitImageView.setAvatar(groupMemberInfo.getMemberId(), groupMemberInfo.getName(),
                    R.drawable.rce_default_portrait);
        }
    }

    @Override
    public int getItemCount() {
        return groupMemberIdList.size();
    }

    /**
     * Replaces the list and notifies the adapter, so every row is rebound from the new ids.
     */
    public void setData(List<String> groupMemberIdList) {
        this.groupMemberIdList = groupMemberIdList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AsyncImageView portraitImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            portraitImageView = itemView.findViewById(R.id.img_user_portrait);
        }

        @Override
        public void onClick(View v) {
            // The id is taken at the row's current position when tapped, not when it was bound.
            removeRecycleItemClickListener.onRemoveRecycleItemClick(groupMemberIdList.get(getAdapterPosition()));
        }
    }

    public interface RemoveRecycleItemClickListener {
        void onRemoveRecycleItemClick(String groupMemberId);
    }
}
