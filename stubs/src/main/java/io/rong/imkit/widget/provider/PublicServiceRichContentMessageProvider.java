// Stand-in for the IM SDK's UI kit: draws a public service's article card.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;

@ProviderTag(messageContent = PublicServiceRichContentMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class PublicServiceRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_public_service_rich_content_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_title);
        holder.time = (TextView) view.findViewById(R.id.rc_time);
        holder.image = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.content = (TextView) view.findViewById(R.id.rc_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        RichContentItem item = content.getMessage();
        holder.title.setText(item == null ? "" : item.getTitle());
        holder.content.setText(item == null ? "" : item.getDigest());
        holder.image.setAvatar(item == null ? null : item.getImageUrl(), 0);
        holder.time.setText(RongDateUtils.getConversationFormatDate(message.getMessage().getSentTime(), v.getContext()));
    }

    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage data) {
        RichContentItem item = data.getMessage();
        return new SpannableString(item == null || item.getTitle() == null ? "" : item.getTitle());
    }

    /** Opens the article's page in the kit's web view. */
    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        RichContentItem item = content.getMessage();
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("url", item.getUrl());
        view.getContext().startActivity(intent);
    }

    public static class ViewHolder {
        public TextView title;
        public TextView time;
        public AsyncImageView image;
        public TextView content;
    }
}
