/*
 * Renders recall notices as a small grey, centred line and supplies the matching summary text.
 * bindView and getContentSummary both say "你" when the operator is the current user. Otherwise
 * both name the operator through getName, and in group chats bindView also passes that name to
 * GroupTask.getDisplayName, whose return value replaces it.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

/**
 * 撤回提示，居中显示：“你撤回了一条消息”或“某某 撤回了一条消息”（群里按备注、群名片取名）。
 */
@ProviderTag(messageContent = RecallNotificationMessage.class, showPortrait = false, showProgress = false,
        showSummaryWithName = false, centerInHorizontal = true)
public class RceRecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        // Horizontal padding is twice the vertical: 8dp on the sides and 4dp at top and bottom.
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return textView;
    }

    @Override
    public void bindView(View v, int position, RecallNotificationMessage content, UIMessage message) {
        String operatorId = content.getOperatorId();
        String name;
        // The null check comes first, so a recall with no operator id falls through to the name
        // lookup instead of throwing.
        if (operatorId != null && operatorId.equals(IMTask.IMKitApi.getCurrentUserId())) {
            name = "你";
        } else {
            name = getName(operatorId);
            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                // The name found so far is passed as the last argument, and the call's result
                // becomes the shown name.
                name = GroupTask.getInstance().getDisplayName(message.getTargetId(), operatorId, name);
            }
            // The trailing space separates the name from the text. The "你" branch adds none, which
            // gives "你撤回了一条消息".
            name += " ";
        }
        ((TextView) v).setText(name + "撤回了一条消息");
    }

    @Override
    public Spannable getContentSummary(RecallNotificationMessage data) {
        String operatorId = data.getOperatorId();
        if (operatorId != null && operatorId.equals(IMTask.IMKitApi.getCurrentUserId())) {
            return new SpannableString("你撤回了一条消息");
        }
        // Unlike bindView, the summary skips the group display-name lookup, so in groups it can
        // name the operator differently from the bubble.
        return new SpannableString(getName(operatorId) + " 撤回了一条消息");
    }

    private static String getName(String userId) {
        UserInfo userInfo = userId == null ? null : RongUserInfoManager.getInstance().getUserInfo(userId);
        // Uses the cached user name, falling back to the raw user id when there is no name, and to
        // "" when the id itself is null.
        return userInfo != null && userInfo.getName() != null ? userInfo.getName() : (userId == null ? "" : userId);
    }
}
