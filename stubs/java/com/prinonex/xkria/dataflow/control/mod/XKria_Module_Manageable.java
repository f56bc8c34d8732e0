// Stand-in for the host application's XKria_Module_Manageable.
package com.prinonex.xkria.dataflow.control.mod;

/**
 * A module the data flow drives: it is told when the data it feeds downstream has changed.
 */
public interface XKria_Module_Manageable {

    void notifyDataChangeEvent();
}
