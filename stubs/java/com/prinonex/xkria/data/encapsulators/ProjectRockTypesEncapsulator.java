// Stand-in for the host application's ProjectRockTypesEncapsulator.
package com.prinonex.xkria.data.encapsulators;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The rock types of a project.
 */
@XmlRootElement
public class ProjectRockTypesEncapsulator extends RockDataEncapsulator {
}
