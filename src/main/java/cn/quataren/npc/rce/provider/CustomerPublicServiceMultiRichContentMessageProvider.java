/*
 * Renders a multi-article public-service message as a white vertical container that gets one row
 * per article at bind time. newView builds only the empty container, and bindView rebuilds all
 * rows on every bind. getContentSummary supplies the first article's title for conversation
 * previews.
 */
package cn.quataren.npc.rce.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.RichContentItem;

import java.util.List;

/**
 * 公众号的多图文消息：每篇文章一行（配图和标题），点击或长按一行与单图文一样交给
 * PublicServiceItemActionUtil 处理。
 */
@ProviderTag(messageContent = PublicServiceMultiRichContentMessage.class, showSummaryWithName = false, centerInHorizontal = true, showPortrait = false)
public class CustomerPublicServiceMultiRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceMultiRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    @Override
    public void bindView(View v, int position, PublicServiceMultiRichContentMessage content, final UIMessage message) {
        LinearLayout layout = (LinearLayout) v;
        // Needed because the same container can be bound again for another message; without
        // clearing, the earlier message's rows would remain above the new ones.
        layout.removeAllViews();
        Context context = v.getContext();
        // 8 dp converted to pixels for the screen density, truncated to int. It serves as row
        // padding and, multiplied by six, as the side of the square thumbnail: at density 2.0 that
        // gives 16 px padding and a 96 px image.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        List<RichContentItem> items = content.getMessages();
        // The null check sits in the loop condition, so a message without items just produces an
        // empty container.
        for (int i = 0; items != null && i < items.size(); i++) {
            final RichContentItem item = items.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            // The first article's title is drawn larger than the rest: 16 sp against 14 sp.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 16 : 14);
            title.setText(item.getTitle());
            // Zero width with weight 1 lets the title take all the space left after the fixed-size
            // image.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(padding * 6, padding * 6));
            ImageLoader.getInstance().displayImage(item.getImageUrl(), image);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublicServiceItemActionUtil.startPublicServiceMessageItemView(view, message.getMessage(), item);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    PublicServiceItemActionUtil.onPublicServiceMessageItemLongClick(view, message, item);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            layout.addView(row);
        }
    }

    @Override
    public Spannable getContentSummary(PublicServiceMultiRichContentMessage data) {
        List<RichContentItem> items = data.getMessages();
        // Falls back to an empty string when there are no items or the first title is null, so the
        // summary is never built from null.
        String title = items == null || items.isEmpty() || items.get(0).getTitle() == null ? "" : items.get(0).getTitle();
        return new SpannableString(title);
    }
}
