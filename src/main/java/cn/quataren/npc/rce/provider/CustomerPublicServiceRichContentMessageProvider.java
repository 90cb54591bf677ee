/*
 * Customizes the IM kit's public-service rich content provider. Binding reuses the parent's view
 * but hides its time label. Taps and long taps on a message that carries a rich content item are
 * passed to PublicServiceItemActionUtil, and messages without an item ignore both.
 */
package cn.quataren.npc.rce.provider;

import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.PublicServiceRichContentMessageProvider;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;

@ProviderTag(messageContent = PublicServiceRichContentMessage.class, showSummaryWithName = false, centerInHorizontal = true, showPortrait = false)
public class CustomerPublicServiceRichContentMessageProvider extends PublicServiceRichContentMessageProvider {

    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage data) {
        super.bindView(v, position, content, data);

        // The cast relies on the view tag holding the parent's ViewHolder. The time label is
        // hidden after super.bindView runs, so the parent's binding cannot make it visible again.
        PublicServiceRichContentMessageProvider.ViewHolder holder = (PublicServiceRichContentMessageProvider.ViewHolder) v.getTag();
        holder.time.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        if (content.getMessage() != null) {
            PublicServiceItemActionUtil.startPublicServiceMessageItemView(view, message.getMessage(), content.getMessage());
        }
    }

    @Override
    public void onItemLongClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        if (content.getMessage() != null) {
            RichContentItem richContentItem = content.getMessage();
            PublicServiceItemActionUtil.onPublicServiceMessageItemLongClick(view, message, richContentItem);
        }
    }
}
