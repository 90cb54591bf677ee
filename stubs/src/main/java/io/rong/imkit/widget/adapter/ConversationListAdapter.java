// Stand-in for the IM SDK's UI kit: the rows of the conversation list. Each row has the portrait,
// the unread badge and a content area drawn by the provider registered for the conversation type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends BaseAdapter {
    private static final IContainerItemProvider.ConversationProvider<UIConversation> DEFAULT_PROVIDER = new IContainerItemProvider.ConversationProvider<>();

    private final List<UIConversation> mList = new ArrayList<>();
    private final Context mContext;

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the rows. */
    public void setItems(List<UIConversation> items) {
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row of this conversation, or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < mList.size(); i++) {
            UIConversation item = mList.get(i);
            if (item.getConversationType() == type && item.getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
        ViewHolder holder = new ViewHolder();
        holder.layout = view;
        holder.leftImageView = (AsyncImageView) view.findViewById(R.id.rc_left);
        holder.contentView = (FrameLayout) view.findViewById(R.id.rc_content);
        holder.leftUnReadView = view.findViewById(R.id.rc_unread_view_left);
        holder.unReadMsgCount = (TextView) view.findViewById(R.id.rc_unread_message);
        holder.unReadMsgCountIcon = (ImageView) view.findViewById(R.id.rc_unread_message_icon);
        view.setTag(holder);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, final UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.layout.setBackgroundResource(data.isTop() ? R.color.rc_item_top_bg : 0);
        if (data.getIconUrl() != null) {
            holder.leftImageView.setAvatar(data.getIconUrl());
        } else {
            holder.leftImageView.setAvatar(data.getConversationTargetId(), data.getUIConversationTitle(), R.drawable.rc_default_portrait);
        }
        holder.leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener != null) {
                    listener.onConversationPortraitClick(view.getContext(), data.getConversationType(), data.getConversationTargetId());
                }
            }
        });

        IContainerItemProvider.ConversationProvider provider = RongIM.getConversationProvider(data.getConversationType().getName());
        if (provider == null) {
            provider = DEFAULT_PROVIDER;
        }
        if (holder.provider != provider) {
            holder.contentView.removeAllViews();
            holder.contentView.addView(provider.newView(v.getContext(), holder.contentView));
            holder.provider = provider;
        }
        provider.bindView(holder.contentView.getChildAt(0), position, data);

        int count = data.getUnReadMessageCount();
        boolean counting = data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING;
        holder.unReadMsgCountIcon.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.unReadMsgCount.setVisibility(count > 0 && counting ? View.VISIBLE : View.GONE);
        holder.unReadMsgCount.setText(count > 99 ? "99+" : String.valueOf(count));
        setUnReadViewLayoutParams(holder.leftUnReadView, data.getUnReadType());
    }

    /** A counting badge is 18dp square, a bare reminder a 9dp dot. */
    protected void setUnReadViewLayoutParams(View view, UIConversation.UnreadRemindType type) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        float density = view.getResources().getDisplayMetrics().density;
        int size = type == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING ? 18 : 9;
        params.width = (int) (size * density);
        params.height = (int) (size * density);
        view.setLayoutParams(params);
    }

    public static class ViewHolder {
        public View layout;
        public AsyncImageView leftImageView;
        public View leftUnReadView;
        public TextView unReadMsgCount;
        public ImageView unReadMsgCountIcon;
        public FrameLayout contentView;
        IContainerItemProvider.ConversationProvider provider;
    }
}
