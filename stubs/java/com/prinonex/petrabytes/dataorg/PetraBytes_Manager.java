// Stand-in for the host application's PetraBytes_Manager.
package com.prinonex.petrabytes.dataorg;

import java.io.File;

/**
 * Holds the open project. A project is a folder (see PetraBytes_Project).
 */
public class PetraBytes_Manager {

    private static PetraBytes_Manager _instance;
    private PetraBytes_Project activeProject;

    private PetraBytes_Manager() {
    }

    public static PetraBytes_Manager getInstance() {
        if (_instance == null) {
            _instance = new PetraBytes_Manager();
        }
        return _instance;
    }

    /**
     * The open project, null when none is open.
     */
    public PetraBytes_Project getActiveProject() {
        return activeProject;
    }

    /**
     * Reads the project folder and makes it the active project, with its first well (by ID) and
     * that well's first wellbore active.
     */
    public PetraBytes_Project openProject(String folderPath) {
        File folder = new File(folderPath).getAbsoluteFile();
        if (!new File(folder, PetraBytes_Project.PROJECT_FILE).isFile()) {
            throw new IllegalArgumentException("Not a project folder: " + folder);
        }
        activeProject = new PetraBytes_Project(folder);
        return activeProject;
    }
}
