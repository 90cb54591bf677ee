// Stand-in for the IM SDK's UI kit: the providers that draw the rows of the kit's lists.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public interface IContainerItemProvider {

    /**
     * Draws the bubble of one message content class, named by the subclass's @ProviderTag, and
     * gives its one-line summary for the conversation list.
     */
    abstract class MessageProvider<T extends io.rong.imlib.model.MessageContent> {

        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public void onItemClick(View view, int position, T content, UIMessage message) {
        }

        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }
    }

    /**
     * Draws the title, time and summary of a conversation-list row. RongIM.registerConversationTemplate
     * registers a subclass for the conversation type its @ConversationProviderTag names; types with
     * none use this one.
     */
    @ConversationProviderTag(conversationType = "", portraitPosition = 1)
    class ConversationProvider<T extends UIConversation> {

        public View newView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, group, false);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
            holder.time = (TextView) view.findViewById(R.id.rc_conversation_time);
            holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);
            view.setTag(holder);
            return view;
        }

        public void bindView(View view, int position, T data) {
            ViewHolder holder = (ViewHolder) view.getTag();
            Context context = view.getContext();
            holder.title.setText(data.getUIConversationTitle());
            holder.time.setText(data.getUIConversationTime() > 0
                    ? RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), context) : "");
            if (!TextUtils.isEmpty(data.getDraft())) {
                holder.content.setText(context.getString(R.string.rc_draft) + data.getDraft());
                return;
            }
            CharSequence summary = data.getMessageContent() == null ? "" : RongIM.getContentSummary(context, data.getMessageContent());
            String sender = data.getMessageContent() == null ? null : getSenderName(data);
            holder.content.setText(sender == null ? summary : sender + ": " + summary);
        }

        /** The sender's name shown before a group's summary; null for other chats or own messages. */
        protected String getSenderName(T data) {
            String senderId = data.getConversationSenderId();
            if (data.getConversationType() != Conversation.ConversationType.GROUP || senderId == null
                    || senderId.equals(RongIM.getInstance().getCurrentUserId())) {
                return null;
            }
            ProviderTag tag = null;
            MessageProvider provider = RongIM.getMessageProvider(data.getMessageContent().getClass());
            if (provider != null) {
                tag = provider.getClass().getAnnotation(ProviderTag.class);
            }
            if (tag != null && !tag.showSummaryWithName()) {
                return null;
            }
            GroupUserInfo groupUser = data.getGroupUserInfo();
            if (groupUser == null || !senderId.equals(groupUser.getUserId())) {
                groupUser = RongUserInfoManager.getInstance().getGroupUserInfo(data.getConversationTargetId(), senderId);
            }
            if (groupUser != null && !TextUtils.isEmpty(groupUser.getNickname())) {
                return groupUser.getNickname();
            }
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(senderId);
            return user == null ? senderId : user.getName();
        }

        public static class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView content;
        }
    }
}
