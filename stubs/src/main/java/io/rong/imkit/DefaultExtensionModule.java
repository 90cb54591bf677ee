// Stand-in for the IM SDK's UI kit: the input bar's default plugins (pictures, location, files, and for
// private and group chats audio and video calls).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.FilePlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public void onInit(String appKey) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        plugins.add(new CombineLocationPlugin());
        plugins.add(new FilePlugin());
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            plugins.add(new AudioPlugin());
            plugins.add(new VideoPlugin());
        }
        return plugins;
    }
}
