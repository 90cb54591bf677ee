// Stand-in for the IM SDK's UI kit: the kit's application context, its event bus and the listeners
// and provider tags its screens look up.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.eventbus.EventBus;
import io.rong.imageloader.core.download.ImageDownloader;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;

public class RongContext extends ContextWrapper {
    private static RongContext sInstance;
    private static ImageDownloader sImageDownloader;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongContext(context.getApplicationContext());
        }
    }

    public static RongContext getInstance() {
        return sInstance;
    }

    /** The app's downloader for the kit's images; it may be set before the kit starts. */
    public static void setImageLoaderDownloader(ImageDownloader downloader) {
        sImageDownloader = downloader;
    }

    public static ImageDownloader getImageLoaderDownloader() {
        return sImageDownloader;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /** The tag of the provider registered for this type (ConversationType.getName()), else the default row's. */
    public ConversationProviderTag getConversationProviderTag(String conversationTypeName) {
        IContainerItemProvider.ConversationProvider provider = RongIM.getConversationProvider(conversationTypeName);
        return getConversationProviderTag(provider == null ? IContainerItemProvider.ConversationProvider.class : provider.getClass());
    }

    static ConversationProviderTag getConversationProviderTag(Class<?> providerClass) {
        for (Class<?> c = providerClass; c != null; c = c.getSuperclass()) {
            ConversationProviderTag tag = c.getAnnotation(ConversationProviderTag.class);
            if (tag != null) {
                return tag;
            }
        }
        return IContainerItemProvider.ConversationProvider.class.getAnnotation(ConversationProviderTag.class);
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return RongIM.getInstance().mConversationBehaviorListener;
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return RongIM.getInstance().mConversationClickListener;
    }
}
