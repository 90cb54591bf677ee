/*
 * Lists conversations as share targets. Each bind sets the title and portrait. For group
 * conversations it also requests group info, then tags department, company and all-staff groups on
 * the UI thread of the hosting SharedReceiverActivity. The list is held by reference: refresh
 * swaps it wholesale and refreshItem edits matching entries in place. Clicks and long clicks go to
 * one listener, along with the holder's current adapter position.
 */
package cn.quataren.npc.rce.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Conversation;

import java.util.List;

class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ConversationExAdapterViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * The caller's list itself. refreshItem mutates its entries, and getItemCount reads its
     * current size.
     */
    private List<Conversation> mDatas;
    private Context context;

    ShareAdapter(List<Conversation> info, Context context) {
        this.mDatas = info;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public ConversationExAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationExAdapterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.rce_item_conversation_ex, parent, false));
    }


    @Override
    public void onBindViewHolder(final ConversationExAdapterViewHolder holder, int position) {
        final Conversation conversation = mDatas.get(position);
        holder.title.setText(conversation.getConversationTitle());
        // Hidden at the start of every bind so a recycled row never keeps the previous group's
        // tag. The tag records which conversation this bind is for.
        holder.type.setVisibility(View.GONE);
        holder.type.setTag(conversation);
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupTask.getInstance().getGroupInfo(conversation.getTargetId(), new Callback<GroupInfo>() {
                @Override
                public void onSuccess(final GroupInfo groupInfo) {
                    ((SharedReceiverActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Identity check: if the row was rebound to another conversation while
                            // the request ran, this result is dropped.
                            if (holder.type.getTag() != conversation) {
                                return;
                            }
                            GroupInfo.GroupType groupType = groupInfo.getType();
                            // A null or CUSTOM type gets no tag. DEPARTMENT, COMPANY and ALL get
                            // their own labels.
                            if (groupType != null && !groupType.equals(GroupInfo.GroupType.CUSTOM)) {
                                holder.type.setVisibility(View.VISIBLE);
                                if (groupType.equals(GroupInfo.GroupType.DEPARTMENT)) {
                                    holder.type.setText(R.string.rce_group_tag_department);
                                } else if (groupType.equals(GroupInfo.GroupType.COMPANY)) {
                                    holder.type.setText(R.string.rce_group_tag_company);
                                } else if (groupType.equals(GroupInfo.GroupType.ALL)) {
                                    holder.type.setText(R.string.rce_group_tag_all);
                                }
                            } else {
                                holder.type.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onFail(RceErrorCode errorCode) {

                }
            });
        }
        ImageLoader.getInstance().displayImage(conversation.getPortraitUrl(), holder.portrait);
        // Listeners attach only if one was set before this bind. Rows bound earlier get them on
        // their next bind.
        if (onItemClickListener != null) {
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reflects moves since binding, and returns
                    // RecyclerView.NO_POSITION (-1) if the item was removed meanwhile.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            });
            holder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    // Returning false leaves the long press unconsumed, so the click listener may
                    // also fire when the press is released.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ConversationExAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView portrait;
        private RelativeLayout item;
        private TextView type;

        ConversationExAdapterViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView
                    .findViewById(R.id.rce_conversation_ex_name);
            portrait = (ImageView) itemView
                    .findViewById(R.id.rce_conversation_ex_icon);
            item = (RelativeLayout) itemView
                    .findViewById(R.id.rce_conversation_ex_item);
            type = (TextView) itemView
                    .findViewById(R.id.rce_conversation_ex_type);
        }

    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    void refresh(List<Conversation> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    void refreshItem(Conversation data) {
        for (int i = 0; i < mDatas.size(); i++) {
            // Matches on both conversation type and target id. Every matching entry is updated in
            // place and notified on its own.
            if (data.getConversationType() == mDatas.get(i).getConversationType() && data.getTargetId().equals(mDatas.get(i).getTargetId())) {
                mDatas.get(i).setConversationTitle(data.getConversationTitle());
                mDatas.get(i).setPortraitUrl(data.getPortraitUrl());
                notifyItemChanged(i);
            }
        }
    }
}
