/*
 * Shows a location message as one padded text bubble and opens it in a map app when tapped.
 * newView builds the TextView. bindView colours it by message direction and fills in the summary
 * line plus the coordinates. getContentSummary supplies that same summary line. onItemClick builds
 * a geo URI from the same latitude and longitude.
 */
package cn.quataren.npc.rce.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

/**
 * 位置消息的气泡：“[位置]”和地点名称、经纬度。点击用手机上的地图应用打开该位置。
 */
@ProviderTag(messageContent = LocationMessage.class)
public class RceLocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        // Converts 8dp to pixels for the current screen density; at density 3, for example, this
        // gives 24px of padding on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return textView;
    }

    @Override
    public void bindView(View v, int position, LocationMessage content, UIMessage message) {
        TextView textView = (TextView) v;
        // Sent messages get the right-bubble colour and received ones the left. The colour is set
        // on every bind, so it always follows the direction of the message being shown.
        textView.setBackgroundResource(message.getMessage().getMessageDirection() == Message.MessageDirection.SEND
                ? R.color.rc_bubble_right : R.color.rc_bubble_left);
        textView.setText(getContentSummary(content) + "\n" + content.getLat() + ", " + content.getLng());
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        // A null place name gives just "[位置] ", so the summary never shows the text "null".
        return new SpannableString("[位置] " + (data.getPoi() == null ? "" : data.getPoi()));
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        String label = content.getPoi() == null ? "" : content.getPoi();
        // Example: lat 31.2, lng 121.5 and the label "A B" give
        // geo:31.2,121.5?q=31.2,121.5(A%20B). The label is encoded so that spaces or parentheses
        // in a place name cannot break the query.
        Uri uri = Uri.parse("geo:" + content.getLat() + "," + content.getLng() + "?q="
                + content.getLat() + "," + content.getLng() + "(" + Uri.encode(label) + ")");
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(view.getContext(), "未找到可以打开位置的地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
