// Stand-in for the host application's Well_Ext_Info.
package com.prinonex.witsml.extras;

/**
 * Extra information of a well, as text: air gap and water depth (both in the water depth unit)
 * and the sea-water density with its unit.
 */
public class Well_Ext_Info {

    private final String airGap;
    private final String waterDepth;
    private final String waterDepthUnit;
    private final String waterDensity;
    private final String waterDensityUnit;

    public Well_Ext_Info(String airGap, String waterDepth, String waterDepthUnit, String waterDensity,
            String waterDensityUnit) {
        this.airGap = airGap;
        this.waterDepth = waterDepth;
        this.waterDepthUnit = waterDepthUnit;
        this.waterDensity = waterDensity;
        this.waterDensityUnit = waterDensityUnit;
    }

    public String getAirGap() {
        return airGap;
    }

    public String getWaterDepth() {
        return waterDepth;
    }

    public String getWaterDepthUnit() {
        return waterDepthUnit;
    }

    public String getWaterDensity() {
        return waterDensity;
    }

    public String getWaterDensityUnit() {
        return waterDensityUnit;
    }
}
