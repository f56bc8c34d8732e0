// Stand-in for the host application's PetraBytes_Project.
package com.prinonex.petrabytes.dataorg;

import com.prinonex.petrabytes.io.PB_WellBore_IO_Manager;
import com.prinonex.petrabytes.io.PB_Well_IO_Manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import ncsa.hdf.object.h5.H5File;

import org.witsml.schemas.x1Series.ObjWell;
import org.witsml.schemas.x1Series.ObjWellbore;
import org.witsml.schemas.x1Series.ObjWells;

/**
 * A project kept in a folder, which stands in for the project's HDF file:
 * project.properties (name, displayName, measuredDepthUnit), one folder per well with
 * well.properties, and in it one folder per wellbore with wellbore.properties and the datasets.
 * There is no open HDF handle: getHdfFile() gives null and the file-open state is a flag.
 */
public class PetraBytes_Project {

    static final String PROJECT_FILE = "project.properties";

    private final PetraBytes_Project_Properties properties;
    private final PB_Project_Settings settings;
    private final ObjWells wells;
    private final Map<String, Map<String, ObjWellbore>> wellbores = new HashMap<>();
    private final Map<String, String> activeWellbores = new HashMap<>();
    private ObjWell activeWell;
    private boolean fileOpen;

    PetraBytes_Project(File folder) {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(new File(folder, PROJECT_FILE).toPath())) {
            p.load(in);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read " + PROJECT_FILE + " in " + folder, ex);
        }
        String name = p.getProperty("name", folder.getName());
        properties = new PetraBytes_Project_Properties(name, p.getProperty("displayName", name),
                folder.getPath());
        settings = new PB_Project_Settings(p.getProperty("measuredDepthUnit", "m"));

        String path = folder.getPath();
        PB_Well_IO_Manager wellIO = PB_Well_IO_Manager.getInstance(path);
        PB_WellBore_IO_Manager wellboreIO = PB_WellBore_IO_Manager.getInstance(path);
        List<ObjWell> wellList = new ArrayList<>();
        for (String wellID : wellIO.getWellNodesList((H5File) null, name)) {
            ObjWell well = new ObjWell(wellID, wellIO.getWellName(name, wellID));
            wellList.add(well);
            Map<String, ObjWellbore> map = new HashMap<>();
            List<String> wellboreIDs = wellboreIO.getWellboreNodesList((H5File) null, name, wellID);
            for (String wellboreID : wellboreIDs) {
                map.put(wellboreID, new ObjWellbore(
                        wellboreIO.getWellboreNameForWellboreID(name, wellID, path, wellboreID)));
            }
            wellbores.put(wellID, map);
            if (!wellboreIDs.isEmpty()) {
                activeWellbores.put(wellID, wellboreIDs.get(0));
            }
        }
        wells = new ObjWells(wellList.toArray(new ObjWell[0]));
        if (!wellList.isEmpty()) {
            activeWell = wellList.get(0);
        }
    }

    public PetraBytes_Project_Properties getProject_Properties() {
        return properties;
    }

    public PB_Project_Settings getProjectSettings() {
        return settings;
    }

    public ObjWells getWells() {
        return wells;
    }

    /**
     * The well with this UID, null when the project has none.
     */
    public ObjWell getWell(String wellID) {
        for (ObjWell well : wells.getWellArray()) {
            if (well.getUid().equals(wellID)) {
                return well;
            }
        }
        return null;
    }

    /**
     * The UID of the well with this name, ignoring case; null when none matches.
     */
    public String getWell_IDForWellName(String wellName) {
        for (ObjWell well : wells.getWellArray()) {
            if (well.getName() != null && well.getName().equalsIgnoreCase(wellName)) {
                return well.getUid();
            }
        }
        return null;
    }

    /**
     * The loaded wellbore, null when the well or wellbore is not in the project.
     */
    public ObjWellbore getWellbore(String wellID, String wellboreID) {
        Map<String, ObjWellbore> map = wellbores.get(wellID);
        return map == null ? null : map.get(wellboreID);
    }

    public ObjWell getActiveWell() {
        return activeWell;
    }

    public void setActiveWell(ObjWell well) {
        this.activeWell = well;
    }

    /**
     * The active wellbore ID of a well: the one last made active, else its first wellbore.
     */
    public String getActiveWellbore(String wellID) {
        return activeWellbores.get(wellID);
    }

    public void setActiveWellbore(String wellID, String wellboreID) {
        activeWellbores.put(wellID, wellboreID);
    }

    /**
     * No HDF handle is kept; the IO managers work on the project folder.
     */
    public H5File getHdfFile() {
        return null;
    }

    public boolean isFileOpen() {
        return fileOpen;
    }

    public void setFileOpen(boolean fileOpen) {
        this.fileOpen = fileOpen;
    }
}
