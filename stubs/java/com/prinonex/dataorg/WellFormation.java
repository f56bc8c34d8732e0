// Stand-in for the host application's WellFormation.
package com.prinonex.dataorg;

/**
 * A formation interval of a well, top and bottom in measured depth, with its rock type name.
 */
public class WellFormation {

    private double startMD;
    private double stopMD;
    private String rockType;

    public double getStartMD() {
        return startMD;
    }

    public void setStartMD(double startMD) {
        this.startMD = startMD;
    }

    public double getStopMD() {
        return stopMD;
    }

    public void setStopMD(double stopMD) {
        this.stopMD = stopMD;
    }

    public String getRockType() {
        return rockType;
    }

    public void setRockType(String rockType) {
        this.rockType = rockType;
    }
}
