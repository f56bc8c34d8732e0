// Stand-in for the host application's WellAttributes.
package com.prinonex.dataorg;

/**
 * Well display attributes: the rendering mode that shows depths as true vertical depth.
 */
public class WellAttributes {

    public static final int TVD_MODE = 1;
}
