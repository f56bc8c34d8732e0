// Stand-in for the host application's DataFlowProvider.
package com.prinonex.xkria.dataflow.mod;

import java.util.HashMap;
import java.util.Map;

/**
 * The data flow of one wellbore. Every wellbore gets the host's default flow
 * (DataFlow_Registry.getDefaultEncapsulator).
 */
public class DataFlowProvider {

    private static final Map<String, DataFlowProvider> PROVIDERS = new HashMap<>();
    private final ModuleDescriptorEncapsulator dataFlowEncapsulator;

    private DataFlowProvider() {
        dataFlowEncapsulator = DataFlow_Registry.getInstance().getDefaultEncapsulator();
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
