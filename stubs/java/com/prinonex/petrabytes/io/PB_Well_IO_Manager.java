// Stand-in for the host application's PB_Well_IO_Manager.
package com.prinonex.petrabytes.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import ncsa.hdf.object.h5.H5File;

/**
 * Reads the wells of a project folder: each well is a sub-folder, named by its UID, holding
 * well.properties. The H5File arguments are ignored.
 */
public class PB_Well_IO_Manager {

    private static final Map<String, PB_Well_IO_Manager> INSTANCES = new HashMap<>();
    private final File root;

    private PB_Well_IO_Manager(File root) {
        this.root = root;
    }

    public static synchronized PB_Well_IO_Manager getInstance(String hdfPath) {
        return INSTANCES.computeIfAbsent(new File(hdfPath).getAbsolutePath(),
                p -> new PB_Well_IO_Manager(new File(p)));
    }

    /**
     * The UIDs of the project's wells, sorted.
     */
    public List<String> getWellNodesList(H5File hdfFile, String projectName) {
        List<String> ids = new ArrayList<>();
        File[] dirs = root.listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                if (new File(dir, "well.properties").isFile()) {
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
    public List<String> getWellNodesList(String hdfPath, String projectName) {
        return getWellNodesList((H5File) null, projectName);
    }

    public String getWellName(H5File hdfFile, String projectName, String wellID) {
        return getWellName(projectName, wellID);
    }

    /**
     * The name in well.properties, null for an unknown well.
     */
    public String getWellName(String projectName, String wellID) {
        File file = new File(new File(root, wellID), "well.properties");
        if (wellID == null || !file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            p.load(in);
        } catch (IOException ex) {
            return null;
        }
        return p.getProperty("name", wellID);
    }
}
