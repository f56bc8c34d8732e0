// Stand-in for the host application's PB_Project_Settings.
package com.prinonex.petrabytes.dataorg;

/**
 * Project-wide settings: the unit measured depths are shown in.
 */
public class PB_Project_Settings {

    private final String measuredDepthUnit;

    PB_Project_Settings(String measuredDepthUnit) {
        this.measuredDepthUnit = measuredDepthUnit;
    }

    public String getMeasuredDepthUnit() {
        return measuredDepthUnit;
    }
}
