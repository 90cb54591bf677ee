package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * Conversation list adapter that retitles the approval and file-transfer robot chats and draws its
 * own unread badge.
 */
public class RceChatsListAdapter extends ConversationListAdapter {

    /**
     * Written by setUnreadCountView and read by setUnReadViewLayoutParams. It is shared by all
     * rows, so it must be set just before the layout params are applied.
     */
    private boolean isUseCircleUnReadView;
    /**
     * Last join-request count received. It sets badge visibility on the next bind before the async
     * count returns.
     */
    private int lastCount = 0;
    private Context context;

    public RceChatsListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, final UIConversation data) {

        if (data != null) {

            ConversationProviderTag tag = RongContext.getInstance().getConversationProviderTag(data.getConversationType().getName());

            // Any status other than NOTIFY shows a bare reminder dot instead of a count.
            if (!data.getNotificationStatus().equals(Conversation.ConversationNotificationStatus.NOTIFY)) {
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
            } else {
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING);
            }

            // Titles are set before super.bindView so the base class renders the overridden title.
            if (isGroupVerifyConversation(data)) {
                data.setUIConversationTitle(context.getResources().getString(R.string.rce_group_join_application));
            } else if (isFileAssistantConversation(data)) {
                data.setUIConversationTitle(context.getResources().getString(R.string.rce_file_transfer));
            }

            super.bindView(v, position, data);

            final ViewHolder holder = (ViewHolder) v.getTag();

            //对置顶的item进行背景色处理
            if (data.isTop()) {
                // Only pinned items get the pinned selector background here.
                holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rce_item_top_list_selector));
            }

            //修改头像位置时需要设置未读消息
            if (tag.portraitPosition() == 1) {
                if (!isGroupVerifyConversation(data)) {
                    if (data.getUnReadMessageCount() > 0) {
                        setUnreadCountView(holder, data, data.getUnReadMessageCount());
                    } else {
                        holder.unReadMsgCountIcon.setVisibility(View.GONE);
                        holder.unReadMsgCount.setVisibility(View.GONE);
                    }
                } else {
                    // The approval robot chat shows the pending join-request count rather than its
                    // message count.
                    setGroupVerifyView(holder, data);
                }
            }

        }
    }

    private void setGroupVerifyView(final ViewHolder holder, final UIConversation data) {
        data.setUIConversationTitle(context.getResources().getString(R.string.rce_group_join_application));
        // The approval icon is used only when the conversation has no icon URL or an empty one.
        if (data.getIconUrl() == null || TextUtils.isEmpty(data.getIconUrl().toString())) {
            holder.leftImageView.setAvatar(null, R.drawable.rce_group_approval_icon);
        }
        // Uses the previous count so the badge state shows immediately while the new count loads.
        if (lastCount > 0) {
            holder.unReadMsgCountIcon.setVisibility(View.VISIBLE);
            holder.unReadMsgCount.setVisibility(View.VISIBLE);
        }else{
            holder.unReadMsgCountIcon.setVisibility(View.GONE);
            holder.unReadMsgCount.setVisibility(View.GONE);
        }
        GroupTask.getInstance().getJoinReceiverUnreadCount(new SimpleResultCallback<Integer>() {
            @Override
            public void onSuccessOnUiThread(Integer integer) {
                // Cached for the next bind of this row.
                lastCount = integer;
                if (integer > 0) {
                    setUnreadCountView(holder, data, integer);
                } else {
                    holder.unReadMsgCountIcon.setVisibility(View.GONE);
                    holder.unReadMsgCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * A private chat whose target id equals the configured approval robot id.
     */
    private boolean isGroupVerifyConversation(UIConversation data) {
        return data.getConversationType() == Conversation.ConversationType.PRIVATE
                && data.getConversationTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId());
    }

    private boolean isFileAssistantConversation(UIConversation data) {
        return data.getConversationType() == Conversation.ConversationType.PRIVATE
                && data.getConversationTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());
    }

    private void setUnreadCountView(ViewHolder holder, UIConversation data, int count) {
        holder.unReadMsgCountIcon.setVisibility(View.VISIBLE);
        if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
            // Counts above 999 show the no-read text with the circle layout. Counts of 100 to 999
            // show the 99 text on the wide background, so 150 gets the 24x18 badge. Counts of 99
            // or less show the number itself, so 42 shows "42" in an 18x18 circle.
            if (count > 999) {
                isUseCircleUnReadView = true;
                holder.unReadMsgCount.setText(context.getString(R.string.rce_no_read_message));
            } else if (count > 99) {
                isUseCircleUnReadView = false;
                holder.unReadMsgCount.setText(context.getString(R.string.rce_message_unread_count_99));
                holder.unReadMsgCountIcon.setImageResource(R.drawable.rce_unread_count_99_bg);
            } else {
                isUseCircleUnReadView = true;
                holder.unReadMsgCount.setText(Integer.toString(count));
                holder.unReadMsgCountIcon.setImageResource(R.drawable.rce_unread_count_bg);
            }
            holder.unReadMsgCount.setVisibility(View.VISIBLE);
        } else {
            // Non-counting reminders hide the number and show only the reminder icon.
            holder.unReadMsgCount.setVisibility(View.GONE);
            holder.unReadMsgCountIcon.setImageResource(R.drawable.rce_unread_remind_list_count);
        }
        // Must run after isUseCircleUnReadView has been set above.
        setUnReadViewLayoutParams(holder.leftUnReadView, data.getUnReadType());
    }

    @Override
    protected void setUnReadViewLayoutParams(View view, UIConversation.UnreadRemindType type) {

        // Assumes the view's layout params are MarginLayoutParams.
        ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        Context context = view.getContext();
        // For counting reminders the badge is wide (24x18, left margin 40) or circular (18x18,
        // left margin 44). Other types get a 9x9 dot.
        if (type == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING) {
            if (!isUseCircleUnReadView) {
                para.width = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_24);
                para.height = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_18);
                para.leftMargin = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_40);
            } else {
                para.width = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_18);
                para.height = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_18);
                para.leftMargin = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_44);
            }
            para.topMargin = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_5);
        } else {
            para.width = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_9);
            para.height = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_9);
            para.leftMargin = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_50);
            para.topMargin = (int) context.getResources().getDimension(R.dimen.rce_dimen_size_7);
        }
        view.setLayoutParams(para);
    }
}
