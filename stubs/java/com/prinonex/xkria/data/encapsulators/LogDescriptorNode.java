// Stand-in for the host application's LogDescriptorNode.
package com.prinonex.xkria.data.encapsulators;

/**
 * Identifies a log of a well and wellbore; it shows as the log's name.
 */
public class LogDescriptorNode {

    private String logName;
    private String logUID;
    private String wellID;
    private String wellboreID;
    private String xunitCategory;

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getLogUID() {
        return logUID;
    }

    public void setLogUID(String logUID) {
        this.logUID = logUID;
    }

    public String getWellID() {
        return wellID;
    }

    public void setWellID(String wellID) {
        this.wellID = wellID;
    }

    public String getWellboreID() {
        return wellboreID;
    }

    public void setWellboreID(String wellboreID) {
        this.wellboreID = wellboreID;
    }

    public String getXunitCategory() {
        return xunitCategory;
    }

    public void setXunitCategory(String xunitCategory) {
        this.xunitCategory = xunitCategory;
    }

    @Override
    public String toString() {
        return logName;
    }
}
