// Stand-in for the host application's ModuleDescriptor.
package com.prinonex.xkria.dataflow.mod;

import java.util.Map;

/**
 * One module of a wellbore's data flow: its UID and, for each of its input keys, the data UID of
 * the upstream output wired to it.
 */
public class ModuleDescriptor {

    final String uid;
    final Map<String, String> inputs;

    ModuleDescriptor(final String uid, final Map<String, String> inputs) {
        this.uid = uid;
        this.inputs = inputs;
    }
}
