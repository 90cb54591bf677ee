/*
 * Renders a reply message in the chat list as a vertical bubble: a gray line naming the quoted
 * sender with a summary, an optional picture of the quoted image, and the reply text with links
 * detected. newView builds the views once and stores a ViewHolder as the layout's tag, and
 * bindView reads that tag back to fill it for each message, so the two must agree on the holder.
 * onItemClick opens a viewer chosen by the quoted content's type. getSummary and getSenderName are
 * also called by ReferenceView, so the input bar and the bubble describe a quote the same way.
 */
package cn.quataren.npc.rce.reference;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quataren.npc.rce.Const;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * 引用消息的气泡：上面是被引用消息（发送者、文字或图片、文件名、图文标题），下面是回复的文字。
 * 点击被引用的图片、文件、图文分别打开图片浏览、文件预览和网页。
 */
@ProviderTag(messageContent = ReferenceMessage.class)
public class ReferenceMessageItemProvider extends IContainerItemProvider.MessageProvider<ReferenceMessage> {

    /**
     * Views created once in newView and reused on each bind through the layout tag.
     */
    public static class ViewHolder {
        public TextView referenceText;
        public ImageView referenceImage;
        public ReferenceAutoLinkTextView contentText;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 8dp in pixels, from which the image limits are derived: at density 2 the padding is
        // 16px, so the image is 240px wide (15 times) and at most 320px tall (20 times).
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder();
        holder.referenceText = new TextView(context);
        holder.referenceText.setTextColor(Color.GRAY);
        holder.referenceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.referenceText.setMaxLines(3);
        layout.addView(holder.referenceText);
        holder.referenceImage = new ImageView(context);
        holder.referenceImage.setMaxHeight(padding * 20);
        // Lets the image keep its aspect ratio inside the fixed width and the maximum height.
        holder.referenceImage.setAdjustViewBounds(true);
        layout.addView(holder.referenceImage, new LinearLayout.LayoutParams(padding * 15, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.contentText = new ReferenceAutoLinkTextView(context);
        holder.contentText.setTextColor(Color.BLACK);
        holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.contentText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        holder.contentText.setPadding(0, padding / 2, 0, 0);
        layout.addView(holder.contentText);
        // bindView casts the tag back, so any view passed to it has to come from this method.
        layout.setTag(holder);
        return layout;
    }

    @Override
    public void bindView(View v, int position, ReferenceMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // A recycled view may have shown a message of the other direction, so the background is
        // set on every bind.
        v.setBackgroundResource(message.getMessage().getMessageDirection() == Message.MessageDirection.SEND
                ? R.color.rc_bubble_right : R.color.rc_bubble_left);
        MessageContent quoted = content.getReferenceContent();
        String name = getSenderName(content.getUserId()) + "：";
        Uri imageUri = null;
        if (quoted instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) quoted;
            // The remote uri is preferred and the thumbnail uri is the fallback; when both are
            // null the quote is shown as text instead.
            imageUri = image.getRemoteUri() != null ? image.getRemoteUri() : image.getThumUri();
        }
        if (imageUri != null) {
            holder.referenceText.setText(name);
            // Visibility is set in both branches because a recycled view may still show the
            // previous message's image.
            holder.referenceImage.setVisibility(View.VISIBLE);
            ReferenceImageDisplayHelper.displayImageAlmostFully(imageUri, holder.referenceImage);
        } else {
            holder.referenceText.setText(name + getSummary(quoted));
            holder.referenceImage.setVisibility(View.GONE);
        }
        holder.contentText.setText(content.getEditSendText());
    }

    @Override
    public Spannable getContentSummary(ReferenceMessage data) {
        // Returns the reply text only, or an empty string when it is null, so the summary is never
        // built from null.
        return new SpannableString(data.getEditSendText() == null ? "" : data.getEditSendText());
    }

    @Override
    public void onItemClick(View view, int position, ReferenceMessage content, UIMessage message) {
        Context context = view.getContext();
        MessageContent quoted = content.getReferenceContent();
        Intent intent = null;
        if (quoted instanceof ImageMessage) {
            intent = new Intent(context, ReferencePicturePagerActivity.class);
            // Passes the reply message itself, not the quoted content, to the picture pager.
            intent.putExtra(Const.MESSAGE, message.getMessage());
        } else if (quoted instanceof FileMessage) {
            intent = new Intent(context, ReferenceFilePreviewActivity.class);
            intent.putExtra(Const.FILE_MESSAGE, quoted);
            intent.putExtra(Const.MESSAGE, message.getMessage());
            // The file preview gets the quoted file, the reply message and the file's progress
            // field.
            intent.putExtra(Const.PROGRESS, ((FileMessage) quoted).progress);
        } else if (quoted instanceof RichContentMessage && !TextUtils.isEmpty(((RichContentMessage) quoted).getUrl())) {
            intent = new Intent("io.rong.imkit.intent.action.webview");
            // Restricting the implicit intent to this app's package means only this app's own
            // activity can receive the webview action.
            intent.setPackage(context.getPackageName());
            intent.putExtra("url", ((RichContentMessage) quoted).getUrl());
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** 被引用消息的一行摘要。 */
    static String getSummary(MessageContent content) {
        // Unknown or null content gives an empty string; file and link summaries put the name or
        // title after a bracketed tag, so a file named a.pdf gives the file tag, a space, then
        // a.pdf.
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof FileMessage) {
            return "[文件] " + ((FileMessage) content).getName();
        } else if (content instanceof RichContentMessage) {
            return "[链接] " + ((RichContentMessage) content).getTitle();
        }
        return "";
    }

    /** 用户的显示名；没有缓存时为 id。 */
    static String getSenderName(String userId) {
        // A null id skips the cache lookup; a cache miss or an empty name falls back to the id,
        // and a null id yields an empty string.
        UserInfo userInfo = userId == null ? null : RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        }
        return userId == null ? "" : userId;
    }
}
