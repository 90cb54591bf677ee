/*
 * Shows chosen group members as a list of rows, each with an avatar, the member's name and a
 * delete icon. The owner supplies the list with setData and the delete callback with its setter.
 * Binding and delete clicks both read that list by position, so both must be set before rows are
 * shown or tapped. A tap on the delete icon only passes the row's member id to the callback and
 * leaves the list unchanged, so the owner must change the data and notify the adapter.
 */
package cn.quataren.npc.rce.ui.group.search.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.group.search.interfaces.OnGroupMemberItemDeleteClickListener;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class SelectedGroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the member id of a row whose delete icon was tapped.
     */
    private OnGroupMemberItemDeleteClickListener onGroupMemberItemDeleteClick;

    public SelectedGroupMemberAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public SelectedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself, while
        // the parent still supplies the row's layout params.
        View view = mLayoutInflater.inflate(R.layout.rce_search_group_selected_item, parent, false);
        SelectedContactViewHolder viewHolder = new SelectedContactViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SelectedContactViewHolder.
        SelectedContactViewHolder selectedHolder = (SelectedContactViewHolder) holder;
        selectedHolder.update(mGroupMemberInfos.get(position));
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to setData, so edits to that list appear only after the
        // owner calls a notify method.
        return mGroupMemberInfos.size();
    }


    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }


    public void setData(List<GroupMemberInfo> data) {
        // Keeps the caller's list itself rather than a copy, so later edits by the caller show up
        // at the next rebind.
        mGroupMemberInfos = data;
    }


    public void setOnGroupMemberItemDeleteClickListener(OnGroupMemberItemDeleteClickListener onGroupMemberItemDeleteClickListener) {
        this.onGroupMemberItemDeleteClick = onGroupMemberItemDeleteClickListener;
    }

    private class SelectedContactViewHolder extends RecyclerView.ViewHolder {


        private AsyncImageView portraitImageView;
        private TextView titleTextView;
        private TextView detailTextView;
        private ImageView deleteImageView;

        public SelectedContactViewHolder(View itemView) {
            super(itemView);
            this.portraitImageView = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
            this.titleTextView = (TextView) itemView.findViewById(R.id.rce_title);
            this.detailTextView = (TextView) itemView.findViewById(R.id.rce_detail);
            this.deleteImageView = (ImageView) itemView.findViewById(R.id.rce_delete);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the id comes from the row's current
                    // place in the list, not the place it had when it was bound.
                    GroupMemberInfo info = mGroupMemberInfos.get(getAdapterPosition());
                    onGroupMemberItemDeleteClick.onGroupMemberItemDeleteClick(info.getMemberId());
                }
            });
        }

        public void update(GroupMemberInfo groupMemberInfo) {
            titleTextView.setVisibility(View.VISIBLE);
            portraitImageView.setVisibility(View.VISIBLE);
            // The tag is set even when the entry is null.
            deleteImageView.setTag(groupMemberInfo);
            // A null entry changes only visibility and the tag; the avatar and title keep whatever
            // this recycled holder showed before.
            if (groupMemberInfo != null) {
                String portrait = groupMemberInfo.getPortraitUrl();
                // With no portrait URL, null or empty, the avatar is built from the member id and
                // name with the default portrait drawable. Otherwise the URL is parsed and loaded
                // as a Uri.
                if (TextUtils.isEmpty(portrait)) {
                    portraitImageView.setAvatar(groupMemberInfo.getMemberId(), groupMemberInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    portraitImageView.setAvatar(Uri.parse(portrait));
                }
                titleTextView.setText(groupMemberInfo.getName());
            }
        }
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<GroupMemberInfo> mGroupMemberInfos;

    private GroupInfo groupInfo;


}
