// Stand-in for the IM SDK's UI kit: draws file messages (name and size).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.FileMessage;

@ProviderTag(messageContent = FileMessage.class)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        text.setPadding(24, 16, 24, 16);
        text.setBackgroundResource(R.color.rc_bubble_left);
        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rc_file_icon, 0, 0, 0);
        text.setCompoundDrawablePadding(16);
        return text;
    }

    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage message) {
        ((TextView) v).setText(content.getName() + "\n" + Formatter.formatFileSize(v.getContext(), content.getSize()));
    }

    @Override
    public Spannable getContentSummary(FileMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, FileMessage data) {
        return new SpannableString(context.getString(R.string.rc_message_content_file) + " " + data.getName());
    }
}
