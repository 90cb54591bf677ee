/*
 * Opens a message search limited to one conversation. The conversation id, type and title are read
 * from intent extras before super.onCreate, so they are already set if the base activity asks for
 * its SearchableModule while it is being created. The module is built from exactly these three
 * fields.
 */
package cn.quataren.npc.rce.ui.group;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.quataren.npc.rce.search.newSearch.ConversationMessageSearchModule;
import cn.quataren.npc.rce.searchx.BaseSearchActivity;
import cn.quataren.npc.rce.searchx.SearchableModule;

import io.rong.imlib.model.Conversation;

public class ConversationMessageSearchActivity extends BaseSearchActivity {
    private String conversationId;
    private Conversation.ConversationType conversationType;
    private String conversationTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        conversationId = getIntent().getStringExtra("conversationId");
        // The type arrives as an int and is converted with setValue; a missing extra gives 0.
        conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversationType",0));
        conversationTitle = getIntent().getStringExtra("conversationTitle");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        return new ConversationMessageSearchModule(this,conversationType,conversationId,conversationTitle);
    }
}
