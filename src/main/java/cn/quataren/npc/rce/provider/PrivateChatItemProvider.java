/*
 * Supplies the conversation-list row for private chats: the default provider binds the row first,
 * then, if the locally stored staff record for the chat's target has a non-empty alias, the title
 * is overwritten with it.
 */
package cn.quataren.npc.rce.provider;

import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 会话列表里的单聊：对方有备注名时以备注名为标题。
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateChatItemProvider extends IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public void bindView(View view, int position, UIConversation data) {
        // This must run first because it fills the title with the default name; setting the alias
        // before it would be overwritten. A missing record or an empty alias leaves that default
        // title in place.
        super.bindView(view, position, data);
        StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(data.getConversationTargetId());
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias())) {
            ((ViewHolder) view.getTag()).title.setText(staffInfo.getAlias());
        }
    }
}
