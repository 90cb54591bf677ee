/*
 * Conversation-list provider for group chats that changes only the sender name shown before the
 * summary, leaving the choice of name to GroupTask.
 */
package cn.quataren.npc.rce.provider;

import cn.rongcloud.rce.lib.GroupTask;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 会话列表里的群聊：摘要前的发送者名称依次取我给他的备注、群名片、他的名字。
 */
@ConversationProviderTag(conversationType = "group", portraitPosition = 1)
public class GroupChatItemProvider extends IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    protected String getSenderName(UIConversation data) {
        String name = super.getSenderName(data);
        // A null name from the parent is returned as is, so GroupTask is asked only when there is
        // a name to fall back on.
        if (name == null) {
            return null;
        }
        return GroupTask.getInstance().getDisplayName(data.getConversationTargetId(), data.getConversationSenderId(), name);
    }
}
