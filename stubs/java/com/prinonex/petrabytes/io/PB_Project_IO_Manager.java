// Stand-in for the host application's PB_Project_IO_Manager.
package com.prinonex.petrabytes.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes project-level datasets into the project folder.
 */
public class PB_Project_IO_Manager {

    private static final Map<String, PB_Project_IO_Manager> INSTANCES = new HashMap<>();
    private final File root;

    private PB_Project_IO_Manager(File root) {
        this.root = root;
    }

    public static synchronized PB_Project_IO_Manager getInstance(String hdfPath) {
        return INSTANCES.computeIfAbsent(new File(hdfPath).getAbsolutePath(),
                p -> new PB_Project_IO_Manager(new File(p)));
    }

    /**
     * Keeps the project's rock-type XML as rocktypes.xml in the project folder.
     */
    public void setProjectsRockTypes(String projectName, String xml) {
        File file = new File(root, "rocktypes.xml");
        try {
            Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot write " + file, ex);
        }
    }
}
