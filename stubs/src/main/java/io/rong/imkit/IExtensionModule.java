// Stand-in for the IM SDK's UI kit: a module that adds plugins to the input bar.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    void onInit(String appKey);

    /** A new, mutable list of the plugins for this conversation type. */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
