package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's RongExtensionManager (not the real library): the extension modules
 * of the input bar, the default one first.
 */
public class RongExtensionManager {

    private static final RongExtensionManager instance = new RongExtensionManager();

    private final List<IExtensionModule> modules = new ArrayList<IExtensionModule>();

    /**
     * Only the default module is ever listed here, while the real manager also lets an app
     * register and unregister its own extension modules.
     */
    private RongExtensionManager() {
        // Only the default module is listed, and nothing here adds another one.
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
