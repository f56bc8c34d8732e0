// Stand-in for the host application's GenericChartDisplaySetting.
package com.prinonex.ui.util;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Display settings of the log views: the depth rendering mode (measured depth or TVD) and whether
 * the lithology tracks recalculate the downstream modules. The values are read from the active
 * project's display settings file when the settings are first used.
 */
public class GenericChartDisplaySetting {

    private static final String SETTINGS_FILE = "display_settings.properties";
    private static final String RENDERING_MODE_KEY = "rendering.mode";
    private static final String LITH_UPDATE_CALC_KEY = "lithology.update.calculation";

    private static GenericChartDisplaySetting instance;

    private int renderingMode;
    private boolean lith_updateCalc;

    private GenericChartDisplaySetting() {
        _load();
    }

    public static synchronized GenericChartDisplaySetting getInstance() {
        if (instance == null) {
            instance = new GenericChartDisplaySetting();
        }
        return instance;
    }

    public int getRenderingMode() {
        return renderingMode;
    }

    public boolean isLith_updateCalc() {
        return lith_updateCalc;
    }

    public void setLith_updateCalc(boolean lith_updateCalc) {
        this.lith_updateCalc = lith_updateCalc;
    }

    private void _load() {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project == null) {
            return;
        }
        File file = new File(project.getProject_Properties().getHDFFilePath(), SETTINGS_FILE);
        if (!file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException ex) {
            ex.printStackTrace(System.out);
            return;
        }
        String mode = properties.getProperty(RENDERING_MODE_KEY);
        if (mode != null) {
            try {
                renderingMode = Integer.parseInt(mode.trim());
            } catch (NumberFormatException ex) {
                ex.printStackTrace(System.out);
            }
        }
        lith_updateCalc = Boolean.parseBoolean(properties.getProperty(LITH_UPDATE_CALC_KEY, "false"));
    }
}
