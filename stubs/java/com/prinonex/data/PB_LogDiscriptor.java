// Stand-in for the host application's PB_LogDiscriptor.
package com.prinonex.data;

/**
 * Describes a log shown in a track: the project, well and wellbore it belongs to, its data ID
 * and whether it is visible.
 */
public class PB_LogDiscriptor {

    private final String projectName;
    private final String wellID;
    private final String wellboreID;
    private final String dataID;
    private boolean isLogVisible;

    public PB_LogDiscriptor(String projectName, String wellID, String wellboreID, String dataID,
            boolean isLogVisible) {
        this.projectName = projectName;
        this.wellID = wellID;
        this.wellboreID = wellboreID;
        this.dataID = dataID;
        this.isLogVisible = isLogVisible;
    }

    public String getDataID() {
        return dataID;
    }

    public void setIsLogVisible(boolean isLogVisible) {
        this.isLogVisible = isLogVisible;
    }
}
