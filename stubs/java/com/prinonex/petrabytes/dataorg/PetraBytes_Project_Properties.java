// Stand-in for the host application's PetraBytes_Project_Properties.
package com.prinonex.petrabytes.dataorg;

/**
 * A project's name, display name and the path of its data store (the project folder).
 */
public class PetraBytes_Project_Properties {

    private final String projectName;
    private final String projectDisplayName;
    private final String hdfFilePath;

    PetraBytes_Project_Properties(String projectName, String projectDisplayName, String hdfFilePath) {
        this.projectName = projectName;
        this.projectDisplayName = projectDisplayName;
        this.hdfFilePath = hdfFilePath;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectDisplayName() {
        return projectDisplayName;
    }

    public String getHDFFilePath() {
        return hdfFilePath;
    }
}
