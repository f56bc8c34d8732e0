// Stand-in for the host application's DataFlow_Registry.
package com.prinonex.xkria.dataflow.mod;

import java.util.Locale;

/**
 * Resolves the data UIDs of module inputs and outputs.
 */
public class DataFlow_Registry {

    /**
     * A module's outputs are named after the module: UID "xkria.lithology" with key "Output1"
     * gives "xkria.lithology.output1". Null when the module is null.
     */
    public static String getOutputDataUIDForKey(final ModuleDescriptor module, final String key) {
        if (module == null || key == null) {
            return null;
        }
        return module.uid + "." + key.toLowerCase(Locale.UK);
    }

    /**
     * The data UID of the upstream output wired to this input key, or null when the input is not
     * wired or the module is null.
     */
    public static String getInputDataUIDForKey(final ModuleDescriptor module, final String key) {
        if (module == null) {
            return null;
        }
        return module.inputs.get(key);
    }
}
