/*
 * Configures the inherited message search for one conversation through the constructor's setters,
 * reports the conversation title as its title and the chat tab string as its category, and also
 * serves as a sub-searchable module over message results.
 */
package cn.quataren.npc.rce.search.newSearch;

import android.content.Context;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.SubSearchableModule;

import io.rong.imlib.model.Conversation;

/**
 * 适用于会话界面（聊天消息）的搜索 Module
 *
 * @see MessageSearchModule
 */

public class ConversationMessageSearchModule extends MessageSearchModule implements SubSearchableModule<MessageSearchModule.MessageSearchResultWrapper> {

    /**
     * All four values must be set before a search runs, because searching and item clicks read the
     * type and id, and result text and rows read the context.
     */
    public ConversationMessageSearchModule(Context context, Conversation.ConversationType conversationType, String conversationId, String conversationTitle){

        setConversationType(conversationType);
        setConversationId(conversationId);
        setContext(context);
        setConversationTitle(conversationTitle);
    }

    @Override
    public String getTitle() {

        return conversationTitle;
    }

    @Override
    public String getCategoryName(Context context) {

        return context.getResources().getString(R.string.rce_tab_chat);
    }
}
