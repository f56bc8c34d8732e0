// Stand-in for the host application's WellboreRockTypesEncapsulator.
package com.prinonex.xkria.data.encapsulators;

/**
 * The rock types of one wellbore.
 */
public class WellboreRockTypesEncapsulator extends RockDataEncapsulator {

    private String wellID;
    private String wellboreID;

    public void setWellID(String wellID) {
        this.wellID = wellID;
    }

    public void setWellboreID(String wellboreID) {
        this.wellboreID = wellboreID;
    }
}
