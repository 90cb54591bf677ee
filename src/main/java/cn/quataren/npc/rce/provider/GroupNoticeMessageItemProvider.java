/*
 * Displays a group notice as a single TextView bubble whose text is a localized prefix followed by
 * the notice content. newView sets padding, text size and auto-linking once. bindView picks the
 * bubble colour from the message direction and sets the text. The two summary overloads give
 * previews with and without the prefix.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 群公告消息的气泡：“@所有人”加公告内容。
 */
@ProviderTag(messageContent = GroupNoticeMessage.class)
public class GroupNoticeMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupNoticeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Links are detected each time text is set, so URLs, phone numbers and e-mail addresses in
        // a notice become tappable without extra code.
        textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        return textView;
    }

    @Override
    public void bindView(View v, int position, GroupNoticeMessage content, UIMessage message) {
        TextView textView = (TextView) v;
        // Set on every bind because a reused TextView may previously have shown a message of the
        // other direction.
        textView.setBackgroundResource(message.getMessage().getMessageDirection() == Message.MessageDirection.SEND
                ? io.rong.imkit.R.color.rc_bubble_right : io.rong.imkit.R.color.rc_bubble_left);
        textView.setText(getNoticeText(v.getContext(), content));
    }

    @Override
    public Spannable getContentSummary(GroupNoticeMessage data) {
        // This overload has no Context for resources, so it returns only the content without the
        // prefix.
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNoticeMessage data) {
        return new SpannableString(getNoticeText(context, data));
    }

    private static String getNoticeText(Context context, GroupNoticeMessage content) {
        // A null content yields just the prefix, so a notice without text still shows it.
        return context.getString(R.string.rce_group_notice_all) + (content.getContent() == null ? "" : content.getContent());
    }
}
