// Stand-in for the IM SDK's UI kit: the rows of the conversation screen. Each row has the time, the
// sender's portrait and name, the send state and a bubble drawn by the provider registered (by
// @ProviderTag) for the message's content class.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {
    private static final long TIME_GAP = 3 * 60 * 1000;

    /** The conversation screen's answers to taps the rows do not handle themselves. */
    public interface OnItemHandlerListener {
        void onWarningViewClick(Message message);

        void onReadReceiptStateClick(Message message);

        /** The kit's long-press menu for a message. */
        void onMessageLongClick(UIMessage message);
    }

    private final List<UIMessage> mList = new ArrayList<>();
    private final Context mContext;
    private OnItemHandlerListener mListener;
    private boolean mSelectMode;

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemHandlerListener(OnItemHandlerListener listener) {
        mListener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        if (!selectMode) {
            for (UIMessage message : mList) {
                message.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return mSelectMode;
    }

    public void add(UIMessage message) {
        mList.add(message);
    }

    public void add(UIMessage message, int position) {
        mList.add(position, message);
    }

    public void remove(int position) {
        mList.remove(position);
    }

    public void clear() {
        mList.clear();
    }

    /** The row of the message with this id, or -1. */
    public int findPosition(int messageId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.time = (TextView) view.findViewById(R.id.rc_time);
        holder.checkBox = (CheckBox) view.findViewById(R.id.rc_message_checkbox);
        holder.leftIconView = (AsyncImageView) view.findViewById(R.id.rc_left);
        holder.rightIconView = (AsyncImageView) view.findViewById(R.id.rc_right);
        holder.nameView = (TextView) view.findViewById(R.id.rc_title);
        holder.bubbleRow = (LinearLayout) view.findViewById(R.id.rc_layout_bubble_row);
        holder.progressBar = view.findViewById(R.id.rc_progress);
        holder.warning = view.findViewById(R.id.rc_warning);
        holder.readReceipt = (TextView) view.findViewById(R.id.rc_read_receipt);
        holder.contentView = (FrameLayout) view.findViewById(R.id.rc_layout);
        view.setTag(holder);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(final View v, final int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final Message message = data.getMessage();
        final MessageContent content = message.getContent();
        final IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getMessageProvider(content.getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag != null && tag.centerInHorizontal();
        boolean portrait = (tag == null || tag.showPortrait()) && !center;

        long previous = position > 0 ? getItem(position - 1).getMessage().getSentTime() : 0;
        holder.time.setVisibility(position == 0 || message.getSentTime() - previous > TIME_GAP ? View.VISIBLE : View.GONE);
        holder.time.setText(RongDateUtils.getConversationFormatDate(message.getSentTime(), v.getContext()));

        holder.checkBox.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(data.isChecked());

        final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        AsyncImageView icon = send ? holder.rightIconView : holder.leftIconView;
        holder.leftIconView.setVisibility(portrait && !send ? View.VISIBLE : (center ? View.GONE : View.INVISIBLE));
        holder.rightIconView.setVisibility(portrait && send ? View.VISIBLE : (center ? View.GONE : View.INVISIBLE));
        if (sender != null && sender.getPortraitUri() != null) {
            icon.setAvatar(sender.getPortraitUri());
        } else {
            icon.setAvatar(message.getSenderUserId(), sender == null ? null : sender.getName(), R.drawable.rc_default_portrait);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationClickListener listener = RongContext.getInstance().getConversationClickListener();
                if (listener != null) {
                    listener.onUserPortraitClick(view.getContext(), message.getConversationType(), sender, message.getSenderUserId());
                }
            }
        });

        String name = null;
        if (!send && !center && message.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupUserInfo groupUser = RongUserInfoManager.getInstance().getGroupUserInfo(message.getTargetId(), message.getSenderUserId());
            name = groupUser != null && !TextUtils.isEmpty(groupUser.getNickname()) ? groupUser.getNickname()
                    : sender != null ? sender.getName() : message.getSenderUserId();
        }
        holder.nameView.setVisibility(name == null ? View.GONE : View.VISIBLE);
        holder.nameView.setText(name);
        holder.bubbleRow.setGravity((center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);

        Message.SentStatus status = message.getSentStatus();
        holder.progressBar.setVisibility(send && status == Message.SentStatus.SENDING && (tag == null || tag.showProgress()) ? View.VISIBLE : View.GONE);
        holder.warning.setVisibility(send && status == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
        holder.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onWarningViewClick(message);
                }
            }
        });
        int readCount = message.getReadReceiptInfo() == null || message.getReadReceiptInfo().getRespondUserIdList() == null
                ? 0 : message.getReadReceiptInfo().getRespondUserIdList().size();
        boolean read = send && RongIM.getInstance().isReadReceiptConversationType(message.getConversationType())
                && (status == Message.SentStatus.READ || readCount > 0);
        holder.readReceipt.setVisibility(read ? View.VISIBLE : View.GONE);
        holder.readReceipt.setText(readCount > 0 ? readCount + v.getContext().getString(R.string.rc_read_receipt)
                : v.getContext().getString(R.string.rc_read_receipt));
        holder.readReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onReadReceiptStateClick(message);
                }
            }
        });

        if (holder.provider != provider || holder.contentView.getChildCount() == 0) {
            holder.contentView.removeAllViews();
            if (provider != null) {
                holder.contentView.addView(provider.newView(v.getContext(), holder.contentView));
            } else {
                TextView unknown = new TextView(v.getContext());
                unknown.setPadding(16, 8, 16, 8);
                holder.contentView.addView(unknown);
            }
            holder.provider = provider;
        }
        final View bubble = holder.contentView.getChildAt(0);
        if (provider != null) {
            provider.bindView(bubble, position, content, data);
        } else {
            ((TextView) bubble).setText(RongIM.getContentSummary(v.getContext(), content));
        }

        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectMode) {
                    data.setChecked(!data.isChecked());
                    holder.checkBox.setChecked(data.isChecked());
                    return;
                }
                RongIM.ConversationClickListener listener = RongContext.getInstance().getConversationClickListener();
                if ((listener == null || !listener.onMessageClick(view.getContext(), view, message)) && provider != null) {
                    provider.onItemClick(view, position, content, data);
                }
            }
        });
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mSelectMode) {
                    return false;
                }
                RongIM.ConversationClickListener listener = RongContext.getInstance().getConversationClickListener();
                if (listener != null && listener.onMessageLongClick(view.getContext(), view, message)) {
                    return true;
                }
                if (provider != null && overridesLongClick(provider)) {
                    provider.onItemLongClick(view, position, content, data);
                } else if (mListener != null) {
                    mListener.onMessageLongClick(data);
                }
                return true;
            }
        });
    }

    /** A provider with its own long-press handling replaces the kit's menu. */
    private static boolean overridesLongClick(IContainerItemProvider.MessageProvider provider) {
        for (Method method : provider.getClass().getMethods()) {
            if (method.getName().equals("onItemLongClick") && !method.isBridge()
                    && method.getDeclaringClass() != IContainerItemProvider.MessageProvider.class) {
                return true;
            }
        }
        return false;
    }

    public List<UIMessage> getItems() {
        return mList;
    }

    public static class ViewHolder {
        public TextView time;
        public CheckBox checkBox;
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public TextView nameView;
        public LinearLayout bubbleRow;
        public View progressBar;
        public View warning;
        public TextView readReceipt;
        public FrameLayout contentView;
        IContainerItemProvider.MessageProvider provider;
    }
}
