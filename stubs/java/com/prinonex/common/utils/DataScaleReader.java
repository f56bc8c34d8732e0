// Stand-in for the host application's DataScaleReader.
package com.prinonex.common.utils;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the display scales configured in the project: the file data_scales.properties in the
 * project folder holds lines such as "gamma.gAPI=0,150" (unit category, unit symbol, min, max).
 */
public final class DataScaleReader {

    private static final String SCALES_FILE = "data_scales.properties";

    private DataScaleReader() {
    }

    /**
     * The {min, max} scale for values of that unit, or null when none is configured.
     */
    public static String[] getRangeForPlot(String unitCategory, String unitSymbol) {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project == null || unitCategory == null || unitSymbol == null) {
            return null;
        }
        File file = new File(project.getProject_Properties().getHDFFilePath(), SCALES_FILE);
        if (!file.isFile()) {
            return null;
        }
        Properties scales = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            scales.load(in);
        } catch (IOException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
        String range = scales.getProperty(unitCategory + "." + unitSymbol);
        if (range == null) {
            return null;
        }
        String[] minMax = range.split(",");
        if (minMax.length != 2) {
            return null;
        }
        return new String[]{minMax[0].trim(), minMax[1].trim()};
    }
}
