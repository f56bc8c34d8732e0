// Stand-in for the host application's ProjectRockTypesEncapsulator.
package com.prinonex.xkria.data.encapsulators;

/**
 * The rock types of a project.
 */
public class ProjectRockTypesEncapsulator extends RockDataEncapsulator {
}
