// Stand-in for the host application's DataFlow_Registry.
package com.prinonex.xkria.dataflow.mod;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Resolves the data UIDs of module inputs and outputs.
 */
public class DataFlow_Registry {

    private static DataFlow_Registry _instance;

    public static synchronized DataFlow_Registry getInstance() {
        if (_instance == null) {
            _instance = new DataFlow_Registry();
        }
        return _instance;
    }

    /**
     * A new copy of the host's default flow: the gamma-ray compositor, whose first output feeds the
     * lithology module's "Input0". The lithology module is run by its manager with parameters
     * (module UID, well ID, wellbore ID); the compositor belongs to another module of the host and
     * has no manager class here.
     */
    public ModuleDescriptorEncapsulator getDefaultEncapsulator() {
        ModuleDescriptor compositor = new ModuleDescriptor("xkria.compositor.gamma",
                Collections.<String, String>emptyMap(), null);
        Map<String, String> lithologyInputs = new HashMap<>();
        lithologyInputs.put("Input0", getOutputDataUIDForKey(compositor, "Output1"));
        ModuleDescriptor lithology = new ModuleDescriptor("xkria.lithology", lithologyInputs,
                "com.prinonex.xkria.lithology.mod.Lithology_Module_Manager", "xkria.lithology", "", "");
        return new ModuleDescriptorEncapsulator(Arrays.asList(compositor, lithology));
    }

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
