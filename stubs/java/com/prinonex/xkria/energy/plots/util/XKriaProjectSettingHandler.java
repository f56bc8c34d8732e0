// Stand-in for the host application's XKriaProjectSettingHandler.
package com.prinonex.xkria.energy.plots.util;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.ui.util.GenericChartDisplaySetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Saves the project's display settings in the project folder, where GenericChartDisplaySetting
 * reads them back.
 */
public class XKriaProjectSettingHandler {

    private static XKriaProjectSettingHandler instance;

    private XKriaProjectSettingHandler() {
    }

    public static synchronized XKriaProjectSettingHandler getInstance() {
        if (instance == null) {
            instance = new XKriaProjectSettingHandler();
        }
        return instance;
    }

    public void saveDisplaySetting() {
        PetraBytes_Project project = PetraBytes_Manager.getInstance().getActiveProject();
        if (project == null) {
            return;
        }
        GenericChartDisplaySetting setting = GenericChartDisplaySetting.getInstance();
        Properties properties = new Properties();
        properties.setProperty("rendering.mode", String.valueOf(setting.getRenderingMode()));
        properties.setProperty("lithology.update.calculation", String.valueOf(setting.isLith_updateCalc()));
        File file = new File(project.getProject_Properties().getHDFFilePath(), "display_settings.properties");
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Log view display settings");
        } catch (IOException ex) {
            ex.printStackTrace(System.out);
        }
    }
}
