// Stand-in for the IM SDK's UI kit: draws link cards (title and text); a tap opens the link in the
// kit's web view.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.RichContentMessage;

@ProviderTag(messageContent = RichContentMessage.class)
public class RichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // A single text view with no image, where the kit's provider inflates a card layout that
        // also shows the message's image.
        TextView text = new TextView(context);
        text.setPadding(24, 16, 24, 16);
        text.setMaxWidth((int) (240 * context.getResources().getDisplayMetrics().density));
        text.setBackgroundResource(R.color.rc_bubble_left);
        return text;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        ((TextView) v).setText(content.getTitle() + "\n" + (content.getContent() == null ? "" : content.getContent()));
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RichContentMessage data) {
        return new SpannableString(context.getString(R.string.rc_message_content_rich_text) + " " + data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        if (TextUtils.isEmpty(content.getUrl())) {
            return;
        }
        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
        intent.setPackage(view.getContext().getPackageName());
        intent.putExtra("url", content.getUrl());
        view.getContext().startActivity(intent);
    }
}
