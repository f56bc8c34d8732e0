// Stand-in for the host application's DataFlowProvider.
package com.prinonex.xkria.dataflow.mod;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The data flow of one wellbore. Every wellbore gets the host's default flow: the gamma-ray
 * compositor, whose first output feeds the lithology module's "Input0".
 */
public class DataFlowProvider {

    private static final Map<String, DataFlowProvider> PROVIDERS = new HashMap<>();
    private final ModuleDescriptorEncapsulator dataFlowEncapsulator;

    private DataFlowProvider() {
        ModuleDescriptor compositor = new ModuleDescriptor("xkria.compositor.gamma",
                Collections.<String, String>emptyMap());
        Map<String, String> lithologyInputs = new HashMap<>();
        lithologyInputs.put("Input0", DataFlow_Registry.getOutputDataUIDForKey(compositor, "Output1"));
        ModuleDescriptor lithology = new ModuleDescriptor("xkria.lithology", lithologyInputs);
        dataFlowEncapsulator = new ModuleDescriptorEncapsulator(Arrays.asList(compositor, lithology));
    }

    /**
     * One flow per well and wellbore, created on first use.
     */
    public static synchronized DataFlowProvider getInstance(final String wellID, final String wellboreID) {
        String key = wellID + "/" + wellboreID;
        DataFlowProvider provider = PROVIDERS.get(key);
        if (provider == null) {
            provider = new DataFlowProvider();
            PROVIDERS.put(key, provider);
        }
        return provider;
    }

    public ModuleDescriptorEncapsulator getDataFlowEncapsulator() {
        return dataFlowEncapsulator;
    }
}
