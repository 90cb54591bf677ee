// Stand-in for the IM SDK's UI kit: the extension modules whose plugins the input bar shows.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager sInstance = new RongExtensionManager();
    private final List<IExtensionModule> mModules = new ArrayList<>();
    private String mAppKey;

    public static RongExtensionManager getInstance() {
        return sInstance;
    }

    /** Starts with the default module. */
    void init(String appKey) {
        mAppKey = appKey;
        if (mModules.isEmpty()) {
            registerExtensionModule(new DefaultExtensionModule());
        }
    }

    public List<IExtensionModule> getExtensionModules() {
        return mModules;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || mModules.contains(module)) {
            return;
        }
        mModules.add(module);
        module.onInit(mAppKey);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        if (module != null) {
            mModules.remove(module);
        }
    }
}
