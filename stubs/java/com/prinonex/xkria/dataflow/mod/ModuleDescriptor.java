// Stand-in for the host application's ModuleDescriptor.
package com.prinonex.xkria.dataflow.mod;

import java.util.Map;

/**
 * One module of a wellbore's data flow: its UID, for each of its input keys the data UID of the
 * upstream output wired to it, and the manager class that runs it with the parameters of that
 * class's getInstance (the last two: well ID and wellbore ID).
 */
public class ModuleDescriptor {

    final String uid;
    final Map<String, String> inputs;
    private final String managerClassName;
    private final Object[] managerClassParams;

    ModuleDescriptor(final String uid, final Map<String, String> inputs, final String managerClassName,
            final Object... managerClassParams) {
        this.uid = uid;
        this.inputs = inputs;
        this.managerClassName = managerClassName;
        this.managerClassParams = managerClassParams;
    }

    public String getManagerClassName() {
        return managerClassName;
    }

    /**
     * The live parameter array: callers set the well and wellbore IDs in its last two places.
     */
    public Object[] getManagerClassParams() {
        return managerClassParams;
    }
}
