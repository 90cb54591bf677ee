/*
 * Variant of SelectedContactInfo for forward targets that keeps the conversation type and default
 * icon in its own fields. Unlike RecentContactModel.setConversationType, setting the type here
 * does not change the icon.
 */
package cn.quataren.npc.rce.ui.forward;

import cn.quataren.npc.rce.ui.group.SelectedContactInfo;

import io.rong.imlib.model.Conversation;

public class ForwardContactInfo extends SelectedContactInfo {

    private Conversation.ConversationType conversationType;
    private int defaultIcon;

    @Override
    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public int getDefaultIcon() {
        return defaultIcon;
    }

    @Override
    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }
}
