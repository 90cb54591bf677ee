/*
 * Extends the IM kit's message list so that, in group chats, the user's own sent messages show an
 * unread count. The count is derived from the group size held in memberCount and the read-receipt
 * responders. Until setMemberCount is given a positive size, rows keep whatever the kit's default
 * binding drew.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 会话页的消息列表。群聊里自己发出的消息按群人数显示“n人未读”或“全部已读”。
 */
public class RceMessageListAdapter extends MessageListAdapter {

    /**
     * Group size including the current user; 0 means not set.
     */
    private int memberCount;

    public RceMessageListAdapter(Context context) {
        super(context);
    }

    /** 当前群的人数（含自己）；未设置或为 0 时沿用默认的已读显示。 */
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
        // Rebinds the visible rows so their counts use the new size.
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
        Message message = data.getMessage();
        Message.SentStatus status = message.getSentStatus();
        // Only group messages sent by this user with status SENT or READ get the custom text;
        // everything else keeps what super.bindView drew.
        if (memberCount <= 0 || message.getConversationType() != Conversation.ConversationType.GROUP
                || message.getMessageDirection() != Message.MessageDirection.SEND
                || (status != Message.SentStatus.SENT && status != Message.SentStatus.READ)) {
            return;
        }
        int readCount = message.getReadReceiptInfo() == null || message.getReadReceiptInfo().getRespondUserIdList() == null
                ? 0 : message.getReadReceiptInfo().getRespondUserIdList().size();
        // Subtract one for the sender. Example: 10 members and 3 responders give 6 unread. A
        // result of zero or less shows "全部已读".
        int unreadCount = memberCount - 1 - readCount;
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.readReceipt.setVisibility(View.VISIBLE);
        holder.readReceipt.setText(unreadCount > 0 ? unreadCount + "人未读" : "全部已读");
    }
}
