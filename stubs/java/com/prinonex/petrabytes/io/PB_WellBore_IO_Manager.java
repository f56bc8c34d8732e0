// Stand-in for the host application's PB_WellBore_IO_Manager.
package com.prinonex.petrabytes.io;

import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import ncsa.hdf.object.h5.H5File;

/**
 * Reads the wellbores of a well folder: each wellbore is a sub-folder, named by its UID,
 * holding wellbore.properties (name, and offsetWellboreID for a model wellbore). Writes the
 * lithology settings of a wellbore. The H5File arguments are ignored.
 */
public class PB_WellBore_IO_Manager {

    private static final Map<String, PB_WellBore_IO_Manager> INSTANCES = new HashMap<>();
    private final File root;
    private final String hdfPath;

    private PB_WellBore_IO_Manager(File root) {
        this.root = root;
        this.hdfPath = root.getPath();
    }

    public static synchronized PB_WellBore_IO_Manager getInstance(String hdfPath) {
        return INSTANCES.computeIfAbsent(new File(hdfPath).getAbsolutePath(),
                p -> new PB_WellBore_IO_Manager(new File(p)));
    }

    /**
     * The wellbore UIDs of a well, sorted.
     */
    public List<String> getWellboreNodesList(H5File hdfFile, String projectName, String wellID) {
        List<String> ids = new ArrayList<>();
        File[] dirs = wellID == null ? null : new File(root, wellID).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                if (new File(dir, "wellbore.properties").isFile()) {
                    ids.add(dir.getName());
                }
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * The same list; the path is the one this manager was made for.
     */
    public List<String> getWellboreNodesList(String hdfPath, String projectName, String wellID) {
        return getWellboreNodesList((H5File) null, projectName, wellID);
    }

    /**
     * Wellbore UID to name, in UID order.
     */
    public HashMap<String, String> getWellboreNodesListWithNameAndID(H5File hdfFile, String projectName,
            String wellID) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String id : getWellboreNodesList(hdfFile, projectName, wellID)) {
            map.put(id, readProperties(wellID, id).getProperty("name", id));
        }
        return map;
    }

    public String getWellboreNameForWellboreID(String projectName, String wellID, H5File hdfFile,
            String wellboreID) {
        return getWellboreNameForWellboreID(projectName, wellID, hdfPath, wellboreID);
    }

    /**
     * The wellbore's name, null for an unknown wellbore.
     */
    public String getWellboreNameForWellboreID(String projectName, String wellID, String hdfFilePath,
            String wellboreID) {
        if (!getWellboreNodesList((H5File) null, projectName, wellID).contains(wellboreID)) {
            return null;
        }
        return readProperties(wellID, wellboreID).getProperty("name", wellboreID);
    }

    public String getWellboreIDForWellboreName(H5File hdfFile, String projectName, String wellID,
            String wellboreName) {
        return getWellboreIDForWellboreName(projectName, wellID, hdfPath, wellboreName);
    }

    /**
     * The UID of the well's wellbore with this name, ignoring case; null when none matches.
     */
    public String getWellboreIDForWellboreName(String projectName, String wellID, String hdfFilePath,
            String wellboreName) {
        if (wellboreName == null) {
            return null;
        }
        for (Map.Entry<String, String> e : getWellboreNodesListWithNameAndID(null, projectName, wellID).entrySet()) {
            if (wellboreName.equalsIgnoreCase(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    public String getOffsetWellboreIDForWellboreID(String projectName, String wellID, H5File hdfFile,
            String wellboreID) {
        return getOffsetWellboreIDForWellboreID(projectName, wellID, hdfPath, wellboreID);
    }

    /**
     * The wellbore a model wellbore was derived from; null for an ordinary wellbore.
     */
    public String getOffsetWellboreIDForWellboreID(String projectName, String wellID, String hdfFilePath,
            String wellboreID) {
        String offset = readProperties(wellID, wellboreID).getProperty("offsetWellboreID");
        return offset == null || offset.trim().isEmpty() ? null : offset.trim();
    }

    public void updateLithologySettings(H5File hdfFile, String projectName, String wellID, String wellboreID,
            LithologyModuleSettings settings) {
        updateLithologySettings(projectName, wellID, wellboreID, settings);
    }

    /**
     * Stores the settings as XML in the wellbore's "Special" group.
     */
    public void updateLithologySettings(String projectName, String wellID, String wellboreID,
            LithologyModuleSettings settings) {
        try {
            Marshaller marshaller = JAXBContext.newInstance(LithologyModuleSettings.class).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            StringWriter writer = new StringWriter();
            marshaller.marshal(settings, writer);
            PB_Log_IO_Manager.getInstance(hdfPath).updateEncapsulators(projectName, wellID, wellboreID,
                    writer.toString(), "Special", "Lithology_Module_Settings", "Settings", "xkria.lithology",
                    "xkria.lithology.settings");
        } catch (JAXBException ex) {
            throw new IllegalStateException("Cannot store lithology settings", ex);
        }
    }

    private Properties readProperties(String wellID, String wellboreID) {
        Properties p = new Properties();
        if (wellID == null || wellboreID == null) {
            return p;
        }
        File file = new File(new File(new File(root, wellID), wellboreID), "wellbore.properties");
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                p.load(in);
            } catch (IOException ex) {
                // an unreadable file reads as empty
            }
        }
        return p;
    }
}
