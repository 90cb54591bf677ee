/*
 * Builds the chat input's plugin list from the default extension set. A short-video ("sight")
 * module is added when it can be loaded at runtime. Feature flags for VoIP and location then
 * decide which plugins stay. onInit must run first, because getPluginModules and addSightPlugin
 * only add the sight plugin when onInit has set the sight module field.
 */
package cn.quataren.npc.rce.provider;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class RceExtensionModule extends DefaultExtensionModule {

    private final static String TAG = "RceExtensionModule";

    /**
     * Stays null if onInit has not run or the class could not be loaded; every sight step checks
     * this.
     */
    private IExtensionModule sightExtensionModule = null;

    @Override
    public void onInit(String appKey) {
        super.onInit(appKey);
        try {
            // Loaded by name through reflection, so the app still starts when that library is
            // absent. Any exception, including a failing constructor or onInit, is only logged and
            // leaves the field null.
            Class<?> clazz = Class.forName("io.rong.sight.SightExtensionModule");
            Constructor<?> constructor = clazz.getConstructor();
            sightExtensionModule = (IExtensionModule) constructor.newInstance();
            sightExtensionModule.onInit(appKey);
        } catch (Exception e) {
            RceLog.i(TAG, "Can't find sight module");
        }
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = super.getPluginModules(conversationType);
        // Public-service chats drop the default list and get a fresh one. After the sight insert
        // it reads image, sight, location, or image, location without sight.
        if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            List<IPluginModule> pluginModules = new ArrayList<>();
            IPluginModule image = new ImagePlugin();
            IPluginModule location = new DefaultLocationPlugin();
            pluginModules.add(image);
            pluginModules.add(location);
            addSightPlugin(conversationType, pluginModules);
            return pluginModules;
        } else {

            //添加小视频功能
            IPluginModule sightModule = addSightPlugin(conversationType, pluginModuleList);

            //音视频通话和位置分享相关
            IPluginModule voipAudioPlugin = null, voipVideoPlugin = null, combineLocationPlugin = null, defaultLocationPlugin = null;
            // Keeps a reference to each known plugin type for the reordering and removal below; a
            // type not found stays null.
            for (IPluginModule pluginModule : pluginModuleList) {
                if (pluginModule instanceof VideoPlugin) {
                    voipVideoPlugin = pluginModule;
                } else if (pluginModule instanceof AudioPlugin) {
                    voipAudioPlugin = pluginModule;
                } else if (pluginModule instanceof CombineLocationPlugin) {
                    combineLocationPlugin = pluginModule;
                } else if (pluginModule instanceof DefaultLocationPlugin) {
                    defaultLocationPlugin = pluginModule;
                }
            }

            // With sight at index 1, audio moves to index 2 and video to 3. For example [A, B,
            // audio, video] becomes [A, sight, B, audio, video] and then [A, sight, audio, video,
            // B]. These inserts need the list to be long enough at each step.
            if (sightModule != null) {
                if (voipAudioPlugin != null) {
                    pluginModuleList.remove(voipAudioPlugin);
                    pluginModuleList.add(2, voipAudioPlugin);
                }

                if (voipVideoPlugin != null) {
                    pluginModuleList.remove(voipVideoPlugin);
                    pluginModuleList.add(3, voipVideoPlugin);
                }
            }

            //根据功能配置情况 是否支持语音视频
            if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VOIP)) {
                pluginModuleList.remove(voipAudioPlugin);
                pluginModuleList.remove(voipVideoPlugin);
            }

            //根据功能配置情况 是否支持位置分享
            if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                pluginModuleList.remove(combineLocationPlugin);
                pluginModuleList.remove(defaultLocationPlugin);
            }
        }
        return pluginModuleList;
    }

    /**
     * Takes only the first plugin the sight module offers for this conversation type and inserts
     * it at index 1, right after the first entry, so the target list must not be empty. Returns
     * null when nothing was added.
     */
    private IPluginModule addSightPlugin(Conversation.ConversationType conversationType, List<IPluginModule> pluginModuleList) {
        if (sightExtensionModule != null) {
            List<IPluginModule> moduleList = sightExtensionModule.getPluginModules(conversationType);
            if (moduleList != null && moduleList.size() > 0) {
                IPluginModule sightModule = moduleList.get(0);
                pluginModuleList.add(1, sightModule);
                return sightModule;
            }
        }
        return null;
    }
}
