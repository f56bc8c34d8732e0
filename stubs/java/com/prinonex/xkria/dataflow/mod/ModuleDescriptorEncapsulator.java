// Stand-in for the host application's ModuleDescriptorEncapsulator.
package com.prinonex.xkria.dataflow.mod;

import java.util.List;

/**
 * The modules of one data flow, in flow order.
 */
public class ModuleDescriptorEncapsulator {

    private final List<ModuleDescriptor> modules;

    ModuleDescriptorEncapsulator(final List<ModuleDescriptor> modules) {
        this.modules = modules;
    }

    public List<ModuleDescriptor> getModuleDescriptors() {
        return modules;
    }

    /**
     * The module with this UID, ignoring case, or null when the flow has no such module.
     */
    public ModuleDescriptor getModuleWithUID(final String uid) {
        for (ModuleDescriptor module : modules) {
            if (module.uid.equalsIgnoreCase(uid)) {
                return module;
            }
        }
        return null;
    }
}
