// Stand-in for the IM SDK's UI kit: draws a notice line in the middle of the conversation.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.InformationNotificationMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false, showSummaryWithName = false)
public class InformationNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        text.setTextColor(context.getResources().getColor(R.color.rc_text_sub));
        text.setTextSize(12);
        return text;
    }

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(content.getMessage());
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        return new SpannableString(data.getMessage() == null ? "" : data.getMessage());
    }
}
