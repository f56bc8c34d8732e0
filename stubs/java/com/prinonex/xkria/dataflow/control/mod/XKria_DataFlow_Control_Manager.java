// Stand-in for the host application's XKria_DataFlow_Control_Manager.
package com.prinonex.xkria.dataflow.control.mod;

/**
 * The host's data-flow control. The module only keeps a weak reference to it.
 */
public class XKria_DataFlow_Control_Manager {
}
