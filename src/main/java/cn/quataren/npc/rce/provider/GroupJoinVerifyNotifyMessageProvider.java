/*
 * Builds the text of a group join-verification notice and shows it in the shared notice layout.
 * The result depends on the notice's last receiver info. Without a group id the text is empty.
 * Without join info, the text names the requester, the receiver and the group. With join info, the
 * operator from that JSON is named instead, except for a CLEAR_UNREAD action, where no text is
 * built and null is returned. An operator name that loads later is posted on EventBus as a
 * UserInfo.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.model.JoinInfo;
import cn.rongcloud.rce.lib.model.LastReceiverInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

import com.google.gson.Gson;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.UserInfo;

@ProviderTag(messageContent = GroupJoinVerifyNotifyMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false, centerInHorizontal = true)
public class GroupJoinVerifyNotifyMessageProvider extends AbsGroupNotifyMessageProvider<GroupJoinVerifyNotifyMessage> {
    @Override
    public void bindView(View v, GroupJoinVerifyNotifyMessage content) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        // bindView and the conversation-list summary share this one builder, so both show the same
        // sentence.
        Spannable spannable = getContentSummary(v.getContext(), content);
        holder.contentTextView.setText(spannable);
    }

    @Override
    public Spannable getContentSummary(Context context, GroupJoinVerifyNotifyMessage content) {
        Spannable spannable = null;
        LastReceiverInfo lastInfo = content.getLastReceiverInfo();

        if (lastInfo != null && !TextUtils.isEmpty(lastInfo.getGroupId())) {
            String joinInfoString = content.getLastReceiverInfo().getJoinInfo();
            if (TextUtils.isEmpty(joinInfoString)) {
                // The requester fills the operator slot and the receiver fills the target slot of
                // the invite string, followed by the group name. Each name is looked up through
                // GroupTask within the group.
                String operatorName = GroupTask.getInstance().getDisplayName(lastInfo.getGroupId(),
                        lastInfo.getRequesterId(), lastInfo.getRequesterName());
                String targetName = GroupTask.getInstance().getDisplayName(lastInfo.getGroupId(),
                        lastInfo.getReceiverId(), lastInfo.getReceiverName());
                spannable = new SpannableString(context.getString(R.string.rce_group_invite_notify,
                        operatorName, targetName, lastInfo.getGroupName()));
            } else {
                if (!content.getActionType().equals(GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD)) {
                    Gson gson = new Gson();
                    // Gson parses the join info JSON for its operator id. That operator, not the
                    // requester, fills the first slot of the same invite string.
                    final JoinInfo joinInfo = gson.fromJson(joinInfoString, JoinInfo.class);
                    // When the lookup succeeds, this callback runs on the UI thread and posts a
                    // UserInfo built from the join-info operator id and the loaded name and
                    // portrait URL on EventBus.
                    SimpleResultCallback<UserBasicInfo> nameCallbak = new SimpleResultCallback<UserBasicInfo>() {

                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                            EventBus.getDefault().post(new UserInfo(joinInfo.getOperatorId(),
                                    userBasicInfo.getName(), Uri.parse(userBasicInfo.getPortraitUrl())));
                        }
                    };
                    String operatorName = GroupTask.getInstance().getDisplayName(content.getGroupId(),
                            joinInfo.getOperatorId(), nameCallbak);
                    String targetName = GroupTask.getInstance().getDisplayName(lastInfo.getGroupId(),
                            lastInfo.getReceiverId(), lastInfo.getReceiverName());
                    spannable = new SpannableString(context.getString(R.string.rce_group_invite_notify,
                            operatorName, targetName, lastInfo.getGroupName()));
                }
            }
        } else {
            spannable = new SpannableString("");
        }
        return spannable;
    }
}
